/*
 * Builds a request on the shared NetClient from RequestParams, runs it, and turns the response
 * body into the requested type. Both entry points go through send, which parses upstream of
 * observeOn and delivers the result on the main thread. Subclasses reach it through the protected
 * constructor.
 */
package com.talvivel.subjectivequestion.common.request;

import com.google.gson.Gson;
import com.obdera.dlnet.NetClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求: requestObject 为 GET, postObject 为表单 POST; 响应正文用 Gson 解析为 T
 * (T 为 String 时返回原文), 结果在主线程回调.
 */
public class BaseApi {

    private static final Gson GSON = new Gson();

    protected BaseApi() {
    }

    public <T> Observable<T> requestObject(RequestParams params, Class<T> clazz) {
        return send(client(params), clazz);
    }

    public <T> Observable<T> postObject(RequestParams params, Class<T> clazz) {
        return send(client(params).post(), clazz);
    }

    private NetClient client(RequestParams params) {
        return NetClient.getInstance()
                .baseUrl(params.getBaseUrl())
                .path(params.getUrl())
                .params(params.getParams());
    }

    private <T> Observable<T> send(NetClient client, final Class<T> clazz) {
        return client.build().request()
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String body) {
                        // String.class skips Gson and passes the body through as is; a body Gson
                        // cannot parse throws here, and RxJava hands that to subscribers as
                        // onError.
                        return clazz == String.class ? clazz.cast(body) : GSON.fromJson(body, clazz);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
