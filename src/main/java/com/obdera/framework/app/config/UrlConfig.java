package com.obdera.framework.app.config;

import com.obdera.base.common.util.PropertiesUtil;

/**
 * Base URLs from the settings file (api.base, playurl.base), and the host mapping (host.map)
 * applied where requests are sent.
 */
public class UrlConfig {

    public static String getBaseUrl() {
        return setting("api.base");
    }

    public static String getPlayUrl() {
        return setting("playurl.base");
    }

    /**
     * With host.map set, replaces the scheme, host and port of url by it and keeps path and query.
     */
    public static String mapHost(String url) {
        String map = setting("host.map");
        int scheme = url.indexOf("://");
        if (map.isEmpty() || scheme < 0) {
            return url;
        }
        if (map.endsWith("/")) {
            map = map.substring(0, map.length() - 1);
        }
        int pathStart = url.indexOf('/', scheme + 3);
        return pathStart < 0 ? map : map + url.substring(pathStart);
    }

    private static String setting(String key) {
        return PropertiesUtil.getInstance().getProperties().getProperty(key, "").trim();
    }
}
