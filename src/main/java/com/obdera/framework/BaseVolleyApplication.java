/*
 * Runs the platform onCreate, then stores the application context in AppContext, which the static
 * helpers read later.
 */
package com.obdera.framework;

import android.app.Application;

import com.obdera.framework.app.AppContext;

/**
 * 框架的Application基类: 启动时初始化 {@link AppContext}.
 */
public class BaseVolleyApplication extends Application {
    /**
     * 账号域名后缀
     */
    public static String domainSuffix;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
