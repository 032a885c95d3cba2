/*
 * Supplies the object from QuestionDataModel.getInstance() as its model and adds no behaviour of
 * its own beyond BasePresenter.
 */
package com.talvivel.subjectivequestion.question.presenter;

import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;

public class QuestionPresenter extends BasePresenter {


    @Override
    public Model createModel() {
        return createQuestionModel();
    }



    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();

    }

}
