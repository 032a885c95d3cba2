/*
 * Static accessors over a private SharedPreferences file for the login flag, uid, names, phone,
 * avatar and login type. Each getter reads the file again, and each setter writes one key with
 * apply. The write is therefore visible to reads at once but reaches disk asynchronously.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.app.AppContext;

/**
 * 当前登录用户信息, 保存在SharedPreferences中, 重启后仍保持登录
 */
public class PageExtra {

    private static final String PREFS_NAME = "page_extra";

    /**
     * Looks up the file on every call through AppContext, which must be set up first.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return prefs().getBoolean("isLogin", false);
    }

    public static void setLogin(boolean login) {
        prefs().edit().putBoolean("isLogin", login).apply();
    }

    public static String getUid() {
        // A missing string key reads as an empty string, and a missing isLogin reads as false.
        return prefs().getString("uid", "");
    }

    public static void setUid(String uid) {
        prefs().edit().putString("uid", uid).apply();
    }

    public static String getUserName() {
        return prefs().getString("userName", "");
    }

    public static void setUserName(String userName) {
        prefs().edit().putString("userName", userName).apply();
    }

    public static String getNickName() {
        return prefs().getString("nickName", "");
    }

    public static void setNickName(String nickName) {
        prefs().edit().putString("nickName", nickName).apply();
    }

    public static String getMobilePhone() {
        return prefs().getString("mobilePhone", "");
    }

    public static void setMobilePhone(String mobilePhone) {
        prefs().edit().putString("mobilePhone", mobilePhone).apply();
    }

    public static String getIconUrl() {
        return prefs().getString("iconUrl", "");
    }

    public static void setIconUrl(String iconUrl) {
        prefs().edit().putString("iconUrl", iconUrl).apply();
    }

    /**
     * 登录方式: 0 账号密码, 4 上次登录方式
     */
    public static int getLoginType() {
        // A missing loginType reads as 0.
        return prefs().getInt("loginType", 0);
    }

    public static void setLoginType(int loginType) {
        // Any int is stored, although only 0 and 4 have a meaning per the doc above.
        prefs().edit().putInt("loginType", loginType).apply();
    }
}
