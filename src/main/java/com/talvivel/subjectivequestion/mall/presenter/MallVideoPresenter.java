/*
 * Loads a page of video products for MallVideoView with the same flow as the book presenter.
 * requestProducts stops with a "please connect to network" empty message when offline; otherwise
 * it subscribes an observer to the model's load of a product-list request. Results reach
 * showProducts only when the response code is 1; null data, another code or an error end in the
 * empty view.
 */
package com.talvivel.subjectivequestion.mall.presenter;

import com.obdera.baseui.activity.views.MessageView;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mall.model.MallProductListModel;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;
import com.talvivel.subjectivequestion.mall.model.product.ProductListApi;
import com.talvivel.subjectivequestion.mall.view.MallVideoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MallVideoPresenter extends BasePresenter {
    @Override
    public Model createModel() {
        // Returns the single shared MallProductListModel, the type requestProducts casts model to.
        return getModel();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (context != null) {
            // Dropped after super.detachView so the presenter holds no context once detached.
            context = null;
        }
    }

    public MallProductListModel getModel() {
        return MallProductListModel.getInstance();
    }

    public void requestProducts(String tagId, String pageIndex, String pageSize) {
        // Offline calls return here, before any subscription or loading state.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((MallVideoView) view).showEmpty("请连接网络");
            return;
        }
        ((MallProductListModel) model).load(ProductListApi.fetchProductList(tagId, pageIndex, pageSize)).subscribe(createObserver());
    }

    private Observer<GetProductListData> createObserver() {
        return new Observer<GetProductListData>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to addDisposable before showLoading.
                addDisposable(d);
                ((MallVideoView) view).showLoading();
            }

            @Override
            public void onNext(GetProductListData productListData) {
                handleResult(productListData);
            }

            // Both error and completion call showContent, so the loading state ends either way; an
            // error then shows a failure message.
            @Override
            public void onError(Throwable e) {
                ((MallVideoView) view).showContent();
                ((MallVideoView) view).showEmpty("加载失败");
            }

            @Override
            public void onComplete() {
                ((MallVideoView) view).showContent();
            }

            void handleResult(GetProductListData data) {
                // A null response shows "no data yet" instead of an empty list.
                if (data == null) {
                    ((MallVideoView) view).showEmpty("暂无数据");
                } else {
                    // E.g. a code of 0 shows the response's message; a code of 1 passes its data
                    // list to showProducts.
                    if (data.getCode() != 1) {
                        ((MallVideoView) view).showEmpty(data.getMsg());
                    } else {
                        ((MallVideoView) view).showProducts(data.getData());
                    }
                }
            }
        };
    }

    /**
     * Configures the dialog's message and button, then shows it.
     */
    public void showDialog(MessageView dialog, String content, boolean isShow) {
        dialog.setMessage(content);
        dialog.setButtonVisible(isShow);
        dialog.showView();
    }
}
