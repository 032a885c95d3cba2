/*
 * Dims or restores the Activity window behind a Context by setting its alpha attribute; pass 1f to
 * restore.
 */
package com.talvivel.subjectivequestion.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Sets the alpha of the host Activity's window (dims the screen behind a popup).
     */
    public static void setBackgroundAlpha(Context context, float alpha) {
        // Unwraps ContextWrapper layers until an Activity appears; an application context ends the
        // loop without one, and the call does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
