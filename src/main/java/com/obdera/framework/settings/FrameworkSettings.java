package com.obdera.framework.settings;

import com.obdera.framework.prefs.BasePreference;

/**
 * Framework settings: whether playing on mobile data is allowed (off until the user allows it).
 */
public class FrameworkSettings extends BasePreference {

    private static final FrameworkSettings INSTANCE = new FrameworkSettings();

    public static FrameworkSettings getInstance() {
        return INSTANCE;
    }

    public boolean isAllNetAllowed() {
        return getBoolean("allNetAllowed", false);
    }

    public void setAllNetAllowed(boolean allowed) {
        putBoolean("allNetAllowed", allowed);
    }
}
