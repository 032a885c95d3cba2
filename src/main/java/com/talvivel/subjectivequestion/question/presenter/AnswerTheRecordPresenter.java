/*
 * Loads the user's answer records and turns them into pages. fetchRecords returns silently when
 * offline. Otherwise it loads through the shared QuestionDataModel and subscribes an observer that
 * drives AnswerRecordView: loading on subscribe, content on completion, and an empty message on
 * error, on a null response, on a code other than 1, or on empty data. Otherwise the view gets
 * showAnswerRecords. createFragments builds one AnswerTheRecordFragment per record in list order.
 */
package com.talvivel.subjectivequestion.question.presenter;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.fragment.AnswerTheRecordFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;
import com.talvivel.subjectivequestion.question.view.AnswerRecordView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AnswerTheRecordPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        // fetchRecords casts model to QuestionDataModel, so this must keep returning that type.
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }

    /**
     * 作答记录
     */
    public void fetchRecords() {
        // Offline, no view callback runs, so the view keeps whatever state it was in.
        if (!NetUtil.isNetConnected(this.context)) return;
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getQzRecordInfo())
                .subscribe(createObserver());
    }

    private Observer<AnswerTheRecordInfo> createObserver() {
        return new Observer<AnswerTheRecordInfo>() {

            // Content is shown first and then replaced by the empty message. A null throwable
            // falls back to the default empty text.
            @Override
            public void onError(Throwable e) {
                ((AnswerRecordView) view).showContent();
                ((AnswerRecordView) view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((AnswerRecordView) view).showContent();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription goes to BasePresenter through addDisposable before the view
                // switches to loading.
                addDisposable(disposable);
                ((AnswerRecordView) view).showLoading();
            }

            @Override
            public void onNext(AnswerTheRecordInfo answerTheRecordInfo) {
                handleInfo(answerTheRecordInfo);
            }

            /**
             * 展示数据
             */
            public void handleInfo(AnswerTheRecordInfo info) {
                if (info == null) {
                    ((AnswerRecordView) view).showEmpty("暂无数据");
                    return;
                }
                // Code 1 means success. Any other code shows the server's msg as the empty text.
                if (info.getCode() != 1) {
                    ((AnswerRecordView) view).showEmpty(info.getMsg());
                    return;
                }
                List<AnswerTheRecordInfo.DataBean> data = info.getData();
                // An empty list is handled the same as a missing one.
                if (data == null || data.size() == 0) {
                    ((AnswerRecordView) view).showEmpty("暂无数据");
                    return;
                }
                ((AnswerRecordView) view).showAnswerRecords(data);
            }
        };
    }

    public List<Fragment> createFragments(List<AnswerTheRecordInfo.DataBean> data) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // A null list yields an empty fragment list rather than null.
        if (data == null) return fragments;
        for (int i = 0; i < data.size(); i++) {
            fragments.add(AnswerTheRecordFragment.newInstance(data.get(i)));
        }
        return fragments;
    }

}
