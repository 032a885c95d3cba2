package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.ActivityTracker;

/**
 * 应用入口: 初始化全局Context、Activity前后台统计、应用配置、直播引擎与图片加载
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
        instance = this;
        context = getApplicationContext();
        appContext = getApplicationContext();
        AppContext.init(appContext);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        PropertiesUtil.getInstance().load(appContext, "@chinaacc.com.properties");
        DWLiveEngine.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
    }
}
