/*
 * Shares one Gson with default settings across the app; fromJson takes the target class before the
 * JSON text, the reverse of Gson's own order.
 */
package com.obdera.framework.gson;

import com.google.gson.Gson;

public class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();

    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
