/*
 * Lazily created singleton that turns product-list request parameters into an RxJava Observable by
 * handing them to the shared MallModel. Only the network hook builds an observable, and both cache
 * hooks return null.
 */
package com.talvivel.subjectivequestion.mall.model;

import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;

import io.reactivex.Observable;

public class MallProductListModel extends RequestDispatcher {

    /**
     * Taken from MallModel's singleton when this singleton is first built.
     */
    private MallModel mallModel = MallModel.getInstance();

    private MallProductListModel(){}

    public static MallProductListModel getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MallProductListModel INSTANCE = new MallProductListModel();
    }


    @Override
    protected Observable fetchFromNetwork(RequestParams requestParams) {

        Observable observable = null;
        // Method 0 maps to a GetProductListData object request; any other method value leaves
        // observable null, and null is returned.
        switch (requestParams.getMethod()){
            case 0:
                observable = mallModel.requestObject(requestParams, GetProductListData.class);
                break;
        }
        return observable;
    }

    @Override
    protected Observable fetchFromCache(RequestParams requestParams) {
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams requestParams) {
        return null;
    }
}
