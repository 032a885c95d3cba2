package com.obdera.webcast.e;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdera.framework.app.config.UrlConfig;

public class MessageSender {
    /**
     * One AsyncHttpClient instance is built when the class loads and is shared by both send methods.
     */
    private static AsyncHttpClient client = null;
    static {
        client = new AsyncHttpClient();
        client.setTimeout(11000);
    }

    public static void sendWithListener(String url, TextHttpResponseHandler handler) {
        client.get(UrlConfig.mapHost(url), handler);
    }

    public static void sendWithHandler(String url, JsonHttpResponseHandler handler) {
        client.get(UrlConfig.mapHost(url), handler);
    }
}
