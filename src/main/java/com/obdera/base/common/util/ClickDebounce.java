package com.obdera.base.common.util;

/**
 * Repeat-click tests. isFastClick and isDoubleClick keep separate times, so player taps do not
 * count toward the press-back-twice test.
 */
public class ClickDebounce {

    private static final int DEFAULT_INTERVAL = 500;

    private static long lastFastClick;
    private static long lastDoubleClick;

    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastFastClick < ms;
        lastFastClick = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isDoubleClick(int ms) {
        long now = System.currentTimeMillis();
        boolean repeat = now - lastDoubleClick < ms;
        lastDoubleClick = now;
        return repeat;
    }
}
