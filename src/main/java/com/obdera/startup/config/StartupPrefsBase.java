/*
 * Keeps one shared StartupPrefsBase, built lazily when getInstance first loads Holder; JVM class
 * initialization runs that creation once.
 */
package com.obdera.startup.config;

import com.obdera.framework.prefs.BasePreference;

/**
 * Preferences of the startup module.
 */
public class StartupPrefsBase extends BasePreference {

    public static StartupPrefsBase getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final StartupPrefsBase INSTANCE = new StartupPrefsBase();
    }
}
