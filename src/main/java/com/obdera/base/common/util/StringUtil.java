package com.obdera.base.common.util;

import android.net.Uri;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * A file-name-safe form of an id: every character outside [A-Za-z0-9._-] becomes '_'.
     */
    public static String toPathName(String id) {
        return id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The url with the token appended as query parameter "token"; the url itself when there is
     * no token.
     */
    public static String buildTokenUrl(String url, String token) {
        if (isEmpty(url) || isEmpty(token)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + Uri.encode(token);
    }

    /**
     * The host of the url, "" when it has none.
     */
    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
