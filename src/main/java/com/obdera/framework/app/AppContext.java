package com.obdera.framework.app;

import android.content.Context;

import com.obdera.base.common.util.PropertiesUtil;

/**
 * The application context and the app properties. The Application sets the context with init.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    /**
     * A value of the settings file, or null.
     */
    public static Object getProperty(String name) {
        return PropertiesUtil.getInstance().getProperties().get(name);
    }
}
