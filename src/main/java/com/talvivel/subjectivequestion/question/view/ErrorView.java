package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * View contract that displays the answer passed as text.
 */
public interface ErrorView extends ContentView {

    void showAnswer(String answer);
}
