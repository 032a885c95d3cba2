package com.obdera.framework.app;

/**
 * Keys appended to signed strings. Placeholders; the replacement server uses the same.
 */
public class AppKeys {

    public static String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    public static String getKey() {
        return "YOUR_KEY";
    }

    public static String getSignSalt() {
        return "YOUR_SIGN_SALT";
    }
}
