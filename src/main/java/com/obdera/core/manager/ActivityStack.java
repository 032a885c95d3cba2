/*
 * Process-wide list of activities that callers add and remove, plus a call that finishes them all.
 * Each method synchronizes on the single instance.
 */
package com.obdera.core.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        // Iterates a copy, so a finish that calls remove on this list cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so later remove calls find nothing.
        activities.clear();
    }
}
