/*
 * Requests a range of home news from the shared HomeModel and moves HomeNewsView through its
 * loading, content and empty states. loadNews checks the context and the network, then subscribes
 * an observer. The observer registers its Disposable with the base presenter and shows loading if
 * asked. On a reply it shows the list or an empty state.
 */
package com.talvivel.subjectivequestion.app.presenter;

import android.content.Context;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.app.view.HomeNewsView;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 *
 * 新闻资讯
 */

public class NewsPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public HomeModel getModel() {
        return HomeModel.getInstance();
    }

    @Override
    public void detachView() {
    }

    public void loadNews(Context context,String start, String end, boolean isShowLoading) {
        if (context == null) {
            return;
        }
        // When offline, the view goes straight to the empty state with a connect-to-network prompt
        // and no request is made.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((HomeNewsView) view).showEmpty("请连接网络");
            return;
        }
        ((HomeModel)model).load(ApiEndpoints.getHomeNews(start, end))
                .subscribe(newsObserver(isShowLoading));
    }

    private Observer<HomeNews> newsObserver(boolean isShowLoading) {
        return new Observer<HomeNews>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered with the base presenter as soon as the subscription starts, before
                // loading is shown.
                addDisposable(d);
                if (isShowLoading) {
                    ((HomeNewsView) view).showLoading();
                }
            }

            @Override
            public void onNext(HomeNews homeNews) {
                handleNews(homeNews);
            }

            private void handleNews(HomeNews homeNews) {
                List<HomeNews.ListBean> list = homeNews.getList();
                // Only a null list gives the empty state; an empty list is still passed on to
                // showHomeNews.
                if (list == null) {
                    ((HomeNewsView) view).showEmpty("暂无数据");
                    return;
                }
                ((HomeNewsView) view).showHomeNews(list);
            }

            // showContent is called first, as in onComplete, and then showEmpty shows the error
            // message, or the no-data text when the Throwable is null.
            @Override
            public void onError(Throwable e) {
                ((HomeNewsView) view).showContent();
                String message = e == null ? "暂无数据" : e.getMessage();
                ((HomeNewsView) view).showEmpty(message);
            }

            @Override
            public void onComplete() {
                ((HomeNewsView) view).showContent();
            }
        };
    }
}
