/*
 * Loads the user's favourite questions and turns them into pages. loadCollectList fetches the list
 * through QuestionDataModel, and only does so when the network is up. Its observer registers the
 * subscription and shows loading. It then shows the list on FavoriteListView, or an empty state
 * with a message. createFragments builds one CollectTopicFragment per favourite, in list order.
 */
package com.talvivel.subjectivequestion.question.presenter;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.fragment.CollectTopicFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;
import com.talvivel.subjectivequestion.question.view.FavoriteListView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CollectTopicPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }



    public void loadCollectList() {
        // When offline the method returns without a request and without telling the view, so the
        // view keeps whatever state it already had.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getUserFavList())
                .subscribe(createCollectObserver());

    }



    private Observer<GetUserQuesFavListData> createCollectObserver() {
        return new Observer<GetUserQuesFavListData>() {


            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((FavoriteListView) view).showLoading();
            }

            @Override
            public void onNext(GetUserQuesFavListData data) {
                handleCollectData(data);

            }

            // An error first leaves the loading state, then shows the error's message, or the
            // default empty text if the error itself is null.
            @Override
            public void onError(Throwable error) {
                ((FavoriteListView) view).showContent();
                ((FavoriteListView) view).showEmpty(error == null ? "暂无数据" : error.getMessage());

            }

            // Completion only leaves the loading state; the data has already been handled in
            // onNext.
            @Override
            public void onComplete() {
                ((FavoriteListView) view).showContent();
            }

            // Checks run in order: a null reply, then a code other than 1, which shows the
            // server's msg, then a null or empty list. Only a non-empty list reaches
            // showFavorites.
            public void handleCollectData(GetUserQuesFavListData data) {
                if (data == null) {
                    ((FavoriteListView) view).showEmpty("暂无数据");
                    return;
                }
                if (data.getCode() != 1) {
                    ((FavoriteListView) view).showEmpty(data.getMsg());
                    return;
                }
                List<GetUserQuesFavListData.DataBean> dataBeans = data.getData();
                if (dataBeans == null || dataBeans.size() == 0) {
                    ((FavoriteListView) view).showEmpty("暂无数据");
                    return;
                }
                ((FavoriteListView) view).showFavorites(dataBeans);


            }
        };
    }


    public List<Fragment> createFragments(List<GetUserQuesFavListData.DataBean> data) {
        List<Fragment> fragments = new ArrayList<>();
        // A null list gives an empty fragment list rather than an exception.
        if (data == null) {
            return fragments;
        }
        for (int i = 0; i < data.size(); i++) {
            CollectTopicFragment collectTopicFragment = CollectTopicFragment.newInstance(data.get(i));
            fragments.add(collectTopicFragment);
        }
        return fragments;
    }
}
