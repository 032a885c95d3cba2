/*
 * Each getInstance call returns a fresh builder, so settings never carry over between requests;
 * the setters only record fields, and build returns the same object. request wraps send in
 * Observable.fromCallable, so nothing is sent until subscription, and each subscription sends
 * again. send takes url(), adds the encoded params as a query or a POST body, and reads the whole
 * body. A non-2xx status throws IOException, which reaches the subscriber as an error.
 */
package com.obdera.dlnet;

import com.obdera.framework.app.config.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 请求构建: baseUrl + path + params, request() 返回响应正文.
 * 空的 baseUrl 用配置的 api.base, path 开头的 "+" 代表 baseUrl; 发送前按配置 host.map 替换主机.
 * 默认 GET (参数在查询串), post() 后以表单 POST.
 */
public class NetClient {

    private static final int TIMEOUT = 15000;

    private String baseUrl;
    private String path;
    private Map<String, ?> params;
    private boolean post;

    private NetClient() {
    }

    public static NetClient getInstance() {
        return new NetClient();
    }

    public NetClient baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetClient path(String path) {
        this.path = path;
        return this;
    }

    public NetClient params(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    public NetClient post() {
        this.post = true;
        return this;
    }

    public NetClient build() {
        return this;
    }

    public Observable<String> request() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return send();
            }
        });
    }

    String url() {
        String p = path == null ? "" : path;
        if (p.startsWith("+")) {
            p = p.substring(1);
        }
        String url;
        // An absolute path ignores baseUrl and the configured base entirely.
        if (p.startsWith("http://") || p.startsWith("https://")) {
            url = p;
        } else {
            String base = baseUrl == null || baseUrl.isEmpty() ? UrlConfig.getBaseUrl() : baseUrl;
            // Only a doubled slash at the join is collapsed; a base without a trailing slash and a
            // path without a leading slash are concatenated as they are.
            if (base.endsWith("/") && p.startsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            url = base + p;
        }
        return UrlConfig.mapHost(url);
    }

    private String send() throws IOException {
        String query = encode(params);
        String url = url();
        // For GET the params join the query with "&" if the URL already has "?", else with "?";
        // for example, "h/p?x=1" with a=b gives "h/p?x=1&a=b".
        if (!post && !query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // POST sends the same encoded string as the form body; a null or empty map sends
                // an empty body.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 throws, with the status and the final URL in the message.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Encodes keys and values as UTF-8 in the map's iteration order, with null values as empty and
     * a null map as "". For example, {q: "a b", n: null} gives "q=a+b&n=".
     */
    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // "&" goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }
}
