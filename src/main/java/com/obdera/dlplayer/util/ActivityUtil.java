package com.obdera.dlplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.framework.common.util.NetUtil;

import java.util.List;

/**
 * Window and orientation helpers of the players.
 */
public class ActivityUtil {

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void adaptMultiWindow(Context context) {
        setFullScreen(context, false);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isAutoRotateOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void keepScreenOn(Context context, boolean on) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A copy of the frame that stays valid after the view is gone.
     */
    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * true hides the status bar (landscape player), false shows it again.
     */
    public static void setFullScreen(Context context, boolean fullScreen) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setImmersive(Context context, boolean immersive) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(immersive ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The audio controller lives in the service, which watches the network itself.
     */
    public static boolean shouldSkipNetworkReceiver() {
        return false;
    }

    public static void updateWindowFocus(Context context, boolean focused) {
        setImmersive(context, focused && !isPortrait(context));
    }

    /**
     * On mobile data with playing there not allowed, asks before playing: returns the question on
     * screen (the one given, while it is still up), or null when there is nothing to ask.
     * Continuing allows mobile data and runs onContinue.
     */
    public static AlertDialog askOnMobileData(Context context, AlertDialog showing, final Runnable onContinue) {
        if (!NetUtil.isNetworkAvailable(context) || isWifiConnected(context)
                || PlayerSettings.getInstance().isAllowNotWifi()) {
            return null;
        }
        if (showing != null && showing.isShowing()) {
            return showing;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.dlplayer_audio_net_hint)
                .setPositiveButton(R.string.dlplayer_audio_net_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PlayerSettings.getInstance().setAllowNotWifi(true);
                        onContinue.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
