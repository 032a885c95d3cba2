package com.obdera.base.crypto;

import com.obdera.framework.app.AppKeys;
import com.obdera.framework.core.encode.HashUtil;

/**
 * Download URL carrying a sign (hash of the URL and AppKeys.getKey()) that the file server checks.
 */
public class UrlCipher {

    public static String encrypt(String url) {
        return url + (url.contains("?") ? "&" : "?") + "sign=" + HashUtil.hash(url + AppKeys.getKey());
    }
}
