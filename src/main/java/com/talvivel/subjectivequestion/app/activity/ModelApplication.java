/*
 * Application subclass that, after the base class setup, stores itself and the application context
 * in static fields. It also registers ActivityTracker for activity lifecycle callbacks and starts
 * the image loader with default settings.
 */
package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.framework.BaseVolleyApplication;
import com.talvivel.subjectivequestion.ActivityTracker;

/**
 * 应用入口: 全局Context(基类初始化AppContext)、Activity前后台统计与图片加载
 */
public class ModelApplication extends BaseVolleyApplication {

    private static ModelApplication instance;
    public static Context context;
    public static Context appContext;

    public static ModelApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields stay null until onCreate runs, so any read before then gets null.
        instance = this;
        context = getApplicationContext();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
    }
}
