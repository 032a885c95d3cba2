/*
 * Counts activity lifecycle callbacks in static counters and remembers the most recently resumed
 * activity, so any code can ask whether the app is in the foreground without holding a tracker
 * reference. The tracker only sees events after it is registered as
 * Application.ActivityLifecycleCallbacks. Started and resumed callbacks raise counters and record
 * names, while paused and stopped callbacks raise their own counters. The destroyed callback
 * clears currentActivity only when the destroyed activity is the one stored there.
 */
package com.talvivel.subjectivequestion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obdera.base.common.log.LogUtil;
import com.obdera.base.common.util.StringUtil;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private String TAG = getClass().getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ActivityTracker instance;
    /**
     * The counters are static, so they add up across every activity and every instance. For
     * example, A resumes (1), A pauses (1), then B resumes (2): 2 > 1, so the app reads as
     * foreground.
     */
    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;
    public static Activity currentActivity;

    private String startedActivityName;
    private String stoppedActivityName;
    private String resumedActivityName;

    private long resumedTimeMillis;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    // More resumes than pauses means an activity is currently in the foreground
    public static boolean isInForeground() {
        return resumedCount > pausedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!StringUtil.isEmpty(startedActivityName)
                && !StringUtil.isEmpty(stoppedActivityName)
                && startedActivityName.equals(stoppedActivityName)) {
            isInForeground();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        startedActivityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // Last resumed activity; cleared when that activity is destroyed.
        currentActivity = activity;
        // Timestamp and name of the latest resume, overwritten on every resume.
        resumedTimeMillis = System.currentTimeMillis();
        resumedActivityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        stoppedActivityName = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.log(TAG, "=onActivityDestroyed=" + activity);
        // Compares by identity, so destroying some other activity leaves the stored reference in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
