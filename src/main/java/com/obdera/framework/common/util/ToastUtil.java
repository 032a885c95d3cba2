/*
 * Shows toasts from any thread: every overload ends in show(context, text, duration), which picks
 * an application context, falling back to AppContext, and posts to the main looper when called
 * from another thread. Resource ids are turned into text first, with the same fallback.
 */
package com.obdera.framework.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdera.framework.app.AppContext;

/**
 * Toasts, shown on the main thread with the application context. Null or empty text shows nothing.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so a post from a worker thread runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The queued Runnable holds the application context rather than the caller's, so a
        // finishing Activity is not kept alive by a pending toast.
        final Context app = context != null ? context.getApplicationContext() : AppContext.getContext();
        if (app == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showNotice(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_LONG);
    }

    private static String text(Context context, int resId) {
        Context c = context != null ? context : AppContext.getContext();
        // A null result makes show return early, so with no context at all nothing is shown and
        // nothing fails.
        return c == null ? null : c.getString(resId);
    }
}
