/*
 * Stores answer-sheet display preferences through one lazily created instance: a font size as a
 * percentage, defaulting to 100, and a day/night flag, defaulting to true.
 */
package com.obdera.dlbizplayer;

import com.obdera.framework.prefs.BasePreference;

/**
 * 答卷界面字体放大缩小
 */

public class PaperSettings extends BasePreference {
    private PaperSettings() {
    }

    public static PaperSettings getInstance() {
        return PaperSettingsHolder.INSTANCE;
    }

    public int getPaperFontSize() {
        return getInt("dlPlayerPaperFontSize", 100);
    }

    public void setPaperFontSize(int sizePercent) {
        putInt("dlPlayerPaperFontSize", sizePercent);
    }

    public boolean getPaperDayNight() {
        return getBoolean("dlPlayerPaperDayNightTag", true);
    }

    public void setPaperDayNight(boolean isDay) {
        putBoolean("dlPlayerPaperDayNightTag", isDay);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on first use of getInstance, without explicit
     * locking.
     */
    private static final class PaperSettingsHolder {
        private static final PaperSettings INSTANCE = new PaperSettings();
    }
}
