/*
 * Loads the option data for one question and shows it on an OptionsView. loadOptions subscribes an
 * observer to QuestionDataModel.load. The observer shows loading, then either passes the single
 * DataBean to showOption or shows an empty message. Without a network the method returns at once
 * and makes no view call.
 */
package com.talvivel.subjectivequestion.question.presenter;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.GetOptionsData;
import com.talvivel.subjectivequestion.question.view.OptionsView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OptionsPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    public void loadOptions(String questionId) {
        if (!NetUtil.isNetworkAvailable(context)) {return;}

        ((QuestionDataModel) model).load(QuestionEndpoints.getOptions(questionId)).subscribe(createObserver());
    }

    /**
     * onError clears the loading state, then shows the exception message, or the fixed no-data
     * text when e is null. onComplete clears the loading state after a successful result.
     */
    private Observer<GetOptionsData> createObserver() {
        return new Observer<GetOptionsData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((OptionsView)view).showLoading();
            }

            @Override
            public void onNext(GetOptionsData entity) {
                handleResult(entity);
            }

            @Override
            public void onError(Throwable e) {
                ((OptionsView)view).showContent();
                ((OptionsView)view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((OptionsView)view).showContent();
            }

            // The checks run in order: a null entity, then a code other than 1 (which shows the
            // server msg), then null data. Only a non-null DataBean reaches showOption.
            public void handleResult(GetOptionsData entity) {
                if (entity == null) {
                    ((OptionsView)view).showEmpty("暂无数据");
                    return;
                }

                if (entity.getCode() != 1) {
                    ((OptionsView)view).showEmpty(entity.getMsg());
                    return;
                }

                GetOptionsData.DataBean dataBean = entity.getData();

                if (dataBean == null) {
                    ((OptionsView)view).showEmpty("暂无数据");
                    return;
                }
                ((OptionsView)view).showOption(dataBean);
            }
        };
    }
}
