package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * View contract that displays an error message passed as text.
 */
public interface ErrorView extends ContentView {

    void showErrorMessage(String message);
}
