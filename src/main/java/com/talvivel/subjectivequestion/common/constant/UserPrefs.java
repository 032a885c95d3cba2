/*
 * Reads and writes two user settings in a private SharedPreferences file through one eager
 * singleton. Each call fetches the file again from the application context. Setters use apply, so
 * the new value is visible at once while the disk write finishes in the background.
 */
package com.talvivel.subjectivequestion.common.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.app.AppContext;

/**
 * User settings: reading text size (sp, 0 when never set) and downloading on mobile data.
 */
public class UserPrefs {

    private static final String FILE = "user_prefs";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_ALLOW_NOT_WIFI_DOWNLOAD = "allow_not_wifi_download";

    private static final UserPrefs INSTANCE = new UserPrefs();

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public int getTextSize() {
        return prefs().getInt(KEY_TEXT_SIZE, 0);
    }

    public void setTextSize(int size) {
        prefs().edit().putInt(KEY_TEXT_SIZE, size).apply();
    }

    public boolean isAllowNotWifiDownload() {
        // false when never set, so downloads on mobile data start out off.
        return prefs().getBoolean(KEY_ALLOW_NOT_WIFI_DOWNLOAD, false);
    }

    public void setAllowNotWifiDownload(boolean allow) {
        prefs().edit().putBoolean(KEY_ALLOW_NOT_WIFI_DOWNLOAD, allow).apply();
    }
}
