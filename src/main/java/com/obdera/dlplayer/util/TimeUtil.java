package com.obdera.dlplayer.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * mm:ss, or HH:mm:ss from one hour up.
     */
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
