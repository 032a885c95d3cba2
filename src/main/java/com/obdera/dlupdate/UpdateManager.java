package com.obdera.dlupdate;

import androidx.fragment.app.FragmentActivity;

/**
 * Update check of the app. The app names no update service, so a check finds no newer version:
 * it reports its begin and end and offers nothing.
 */
public class UpdateManager {

    private final FragmentActivity activity;
    private final String appName;

    public UpdateManager(FragmentActivity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    public void checkUpdate(UpdateCallback callback) {
        callback.onBegin();
        callback.onEnd();
    }
}
