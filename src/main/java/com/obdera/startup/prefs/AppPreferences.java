/*
 * Reads and writes the app version code, user id and app start time as typed entries in the
 * StartupPrefsBase store, under fixed string keys.
 */
package com.obdera.startup.prefs;

import com.obdera.framework.prefs.BasePreference;
import com.obdera.startup.config.StartupPrefsBase;

/**
 * 说明：App preferences
 */
public class AppPreferences {
    private static AppPreferences instance = null;

    /**
     * @return AppPreferences instance
     */
    static public AppPreferences getInstance() {
        // Built on the first call; the assignment expression both stores and returns the new
        // instance.
        return instance == null ? instance = new AppPreferences() : instance;
    }

    /**
     * @param appVersionCode the appVersionCode to set
     */
    public void setAppVersionCode(int appVersionCode) {
        getPreferences().putInt("preference_app_ver_code", appVersionCode);
    }

    /**
     * @return the appVersionCode
     */
    public int getAppVersionCode() {
        // Returns 0 when no version code has been stored.
        return getPreferences().getInt("preference_app_ver_code", 0);
    }

    public String getUid() {
        return getPreferences().getString("preference_uid", "");
    }

    public void setAppStartTime(long time) {

        getPreferences().putLong("preference_app_start_time", time);
    }

    public long getAppStartTime() {
        return getPreferences().getLong("preference_app_start_time", 0L);
    }

    /**
     * @return the preferences
     */
    public BasePreference getPreferences() {
        // Every call reaches the same StartupPrefsBase singleton, so all readers and writers share
        // one store.
        return StartupPrefsBase.getInstance();
    }



}
