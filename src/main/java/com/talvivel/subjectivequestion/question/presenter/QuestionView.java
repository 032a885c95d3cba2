/*
 * A view type that adds no methods to ContentView.
 */
package com.talvivel.subjectivequestion.question.presenter;

import com.talvivel.subjectivequestion.common.view.ContentView;

public interface QuestionView extends ContentView {



}
