/*
 * Loads the question-bank home list and hands it to the QuestionHomeView. With no network it
 * returns before any request or view call. Otherwise the observer registers its Disposable, shows
 * loading, passes a code-1 non-empty list to showQuestionList and returns to the content state on
 * completion or error.
 */
package com.talvivel.subjectivequestion.app.presenter;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.app.view.QuestionHomeView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description : 题库首页Presenter
 */
public class QuestionHomePresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return provideAppModel();
    }

    @Override
    public void detachView() {
        if (context != null) {
            context = null;
        }
    }

    public HomeModel provideAppModel() {
        return HomeModel.getInstance();
    }

    /**
     * 获取题库首页
     */
    public void loadQuestions() {
        // Offline, nothing is shown: no loading, empty or error state, so the view keeps whatever
        // it displayed before.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((HomeModel) model).load(ApiEndpoints.questionHomeList())
                .subscribe(createQuestionObserver());
    }

    private Observer<QuestionHomeListData> createQuestionObserver() {
        return new Observer<QuestionHomeListData>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so the request can be disposed with the presenter's other
                // subscriptions.
                addDisposable(d);
                ((QuestionHomeView) view).showLoading();
            }


            @Override
            public void onNext(QuestionHomeListData data) {
                handleQuestions(data);
            }



            private void handleQuestions(QuestionHomeListData data) {
                if (data==null) return;

                // Any code other than 1 is treated as failure and dropped; onComplete still
                // restores the content state afterwards.
                if (data.getCode()!=1){
                    return;
                }

                List<QuestionHomeListData.DataBean> listDataList = data.getData();
                // A null or empty list leaves the existing list on screen untouched.
                if (listDataList == null || listDataList.size() == 0) {
                    return;
                }
                ((QuestionHomeView) view).showQuestionList(listDataList);

            }


            // The error is swallowed; only the loading state is ended.
            @Override
            public void onError(Throwable e) {
                ((QuestionHomeView) view).showContent();
            }

            @Override
            public void onComplete() {
                ((QuestionHomeView) view).showContent();
            }
        };
    }
}
