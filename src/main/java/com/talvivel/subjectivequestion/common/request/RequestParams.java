/*
 * Holds one request's method code, address parts, parameter map and mode in final fields; BaseApi
 * reads the address and the parameters through the getters.
 */
package com.talvivel.subjectivequestion.common.request;

import java.util.Map;

/**
 * 请求参数: 方法码 (由各 Model 映射到返回类型), 基础地址 (空则用配置的 api.base),
 * 路径 (开头的 "+" 代表基础地址), 参数, 以及请求模式 (getMode(), 1~4, 见 RequestDispatcher).
 */
public class RequestParams {

    private final Integer method;
    private final String baseUrl;
    private final String url;
    private final Map<String, Object> params;
    private final int mode;

    public RequestParams(Integer method, String baseUrl, String url, Map<String, Object> params) {
        // Without a mode argument the mode is 3.
        this(method, baseUrl, url, params, 3);
    }

    public RequestParams(Integer method, String baseUrl, String url, Map<String, Object> params, int mode) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.url = url;
        // The map is kept by reference, not copied, so later changes by the caller show in the
        // request.
        this.params = params;
        this.mode = mode;
    }

    public Integer getMethod() {
        return method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * 请求模式 1~4.
     */
    public int getMode() {
        return mode;
    }
}
