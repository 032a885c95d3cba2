package com.obdera.framework.util;

import android.os.Build;

public class SystemUtil {

    /**
     * Whether the status bar can be tinted (KitKat and later).
     */
    public static boolean supportsImmersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSupported() {
        return supportsImmersion();
    }
}
