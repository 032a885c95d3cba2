/*
 * Chooses where a request's data comes from by combining the request's mode with network
 * availability and the cache status, and returns the chosen source's Observable. Reading cache
 * status and fetching from cache or network are separate protected methods; load only routes
 * between them. When no source is usable it returns an Observable that emits a RequestException
 * with the network message instead of throwing.
 */
package com.talvivel.subjectivequestion.common.mvp;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestException;
import com.talvivel.subjectivequestion.common.request.RequestParams;

import io.reactivex.Observable;

/**
 * 网络请求分发器:
 * <p>
 * 根据{@link RequestParams#getMode()}给出的请求模式与网络状况, 决定从网络还是从缓存加载.
 */
public class RequestDispatcher implements Model {

    private static final String TAG = RequestDispatcher.class.getSimpleName();
    protected String networkErrorMessage = "您未连接网络请检查网络";

    public RequestDispatcher() {
    }

    /**
     * 执行请求. 请求模式:
     * 1 优先网络, 无网络时使用缓存;
     * 2 优先有效缓存, 其次网络, 最后过期缓存;
     * 3 仅网络;
     * 4 仅缓存.
     *
     * @param params 请求参数
     * @return {@link Observable} 实例
     */
    public Observable load(RequestParams params) {

        // The mode comes from getMode(): 1 network first, 2 valid cache first, 3 network only,
        // 4 cache only. Any other value throws IllegalArgumentException.
        if (params.getMode() == 1) {
            if (NetUtil.isNetworkAvailable(AppContext.getContext())) {
                return fetchFromNetwork(params);
            }
            // getCacheStatus may be called twice here; with the network down, a valid or expired
            // cache is served, and any other status, including null, leads to the error
            // Observable.
            if (getCacheStatus(params) == CacheMode.VAILD_CACHE || getCacheStatus(params) == CacheMode.NOVALID_CACHE) {
                return fetchFromCache(params);
            } else {
                return Observable.error(new RequestException(networkErrorMessage, -1000));
            }
        } else if (params.getMode() == 2) {
            // Example: status NOVALID_CACHE and network down skips the first two branches, so the
            // expired cache is served by the third.
            if (getCacheStatus(params) == CacheMode.VAILD_CACHE) {
                return fetchFromCache(params);
            } else if (NetUtil.isNetworkAvailable(AppContext.getContext())) {
                return fetchFromNetwork(params);
            } else if (getCacheStatus(params) == CacheMode.NOVALID_CACHE) {
                return fetchFromCache(params);
            } else {
                return Observable.error(new RequestException(networkErrorMessage, -1000));
            }
        } else if (params.getMode() == 3) {
            if (NetUtil.isNetworkAvailable(AppContext.getContext())) {
                return fetchFromNetwork(params);
            } else {
                return Observable.error(new RequestException(networkErrorMessage, -1000));
            }
        } else if (params.getMode() == 4) {
            // Cache-only mode skips both the network check and the status check and returns
            // whatever fetchFromCache gives.
            return fetchFromCache(params);
        } else {
            // An unknown mode throws at call time rather than emitting through an Observable.
            throw new IllegalArgumentException("配置模式异常");
        }
    }


    protected CacheMode getCacheStatus(RequestParams params) {
        return null;
    }

    protected Observable fetchFromCache(RequestParams params) {
        return null;
    }

    /**
     * 从网络加载
     *
     * @param requestParams 参数
     * @return {@link Observable} 实例
     */
    protected Observable fetchFromNetwork(RequestParams requestParams) {
        return null;
    }
}
