package com.talvivel.subjectivequestion.question.presenter;

import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;

/**
 * Adds no behaviour beyond binding to the shared QuestionDataModel.
 */
public class QuestionPresenter2 extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }
}
