// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The engine hands out the Application's context.
package com.bokecc.sdk.mobile.live;

import android.app.ActivityThread;
import android.content.Context;

public class DWLiveEngine {
    private static DWLiveEngine instance;

    public static synchronized DWLiveEngine getInstance() {
        if (instance == null) {
            instance = new DWLiveEngine();
        }
        return instance;
    }

    public Context getContext() {
        return ActivityThread.currentApplication();
    }
}
