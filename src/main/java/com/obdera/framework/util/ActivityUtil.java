package com.obdera.framework.util;

import android.app.Activity;

public class ActivityUtil {

    /**
     * Per-activity setup; nothing is needed beyond what the activities do themselves.
     */
    public static void init(Activity activity) {
    }
}
