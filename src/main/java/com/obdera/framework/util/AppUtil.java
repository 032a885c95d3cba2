/*
 * App-level helpers for quitting the app and for reading the app id, version name and package
 * name. Several methods take a Context they don't use.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.core.manager.ActivityStack;

public class AppUtil {

    /**
     * Finishes every open Activity and ends the process.
     */
    public static void exit(Context context) {
        // Activities are finished before the kill, so their finish calls run while the process
        // still exists.
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApp(Context context) {
        exit(context);
    }

    /**
     * The app id the update service knows: setting "appid", "" when not set.
     */
    public static String getId(Context context) {
        return PropertiesUtil.getInstance().getProperties().getProperty("appid", "");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
