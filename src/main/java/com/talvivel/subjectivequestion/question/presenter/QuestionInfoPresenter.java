/*
 * Fetches one question's details by ID for QuestionInfoView. Offline, loadQuestionInfo returns
 * without any callback. The observer ignores subscription, errors and completion, so the view
 * hears back only through onNext. It gets finishLoading for a null reply, a code other than 1 or
 * null data, and showQuestionInfo otherwise.
 */
package com.talvivel.subjectivequestion.question.presenter;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;
import com.talvivel.subjectivequestion.question.view.QuestionInfoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class QuestionInfoPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }

    public void loadQuestionInfo(String questionId) {
        // finishLoading is not called on this path, nor when the request errors.
        if (!NetUtil.isNetConnected(this.context)) return;
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.getInfoByQuestionId(questionId))
                .subscribe(createObserver());
    }

    private Observer<InfoByQuestionID> createObserver() {
        return new Observer<InfoByQuestionID>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(InfoByQuestionID infoByQuestionID) {
                handleInfo(infoByQuestionID);
            }

            public void handleInfo(InfoByQuestionID infoByQuestionID) {
                // All three failure cases end the same way, with finishLoading and no message.
                if (infoByQuestionID == null) {
                    ((QuestionInfoView) view).finishLoading();
                    return;
                }
                // Code 1 means success; any other code is treated as no data.
                if (infoByQuestionID.getCode() != 1) {
                    ((QuestionInfoView) view).finishLoading();
                    return;
                }
                InfoByQuestionID.DataBean data = infoByQuestionID.getData();
                if (data == null) {
                    ((QuestionInfoView) view).finishLoading();
                    return;
                }
                ((QuestionInfoView) view).showQuestionInfo(data);
            }
        };
    }
}
