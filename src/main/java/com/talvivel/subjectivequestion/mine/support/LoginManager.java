package com.talvivel.subjectivequestion.mine.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.mine.model.UserRepository;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.model.entity.LoginData;
import com.talvivel.subjectivequestion.mine.model.request.UserRequestFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;

/**
 * 登录管理: 打开登录页, 保存与清除登录信息 (PageExtra), 以及已登录用户按上次的登录方式重新登录.
 * 登录方式: 0 账号密码, 3 短信验证码, 4 手机号密码.
 */
public class LoginManager {

    public static final int TYPE_PASSWORD = 0;
    public static final int TYPE_MESSAGE_CODE = 3;
    public static final int TYPE_PHONE_PASSWORD = 4;

    private static final String PREFS_NAME = "login_manager";

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    /**
     * 打开登录页
     */
    public static void requireLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void saveLoginData(LoginData data, int loginType) {
        PageExtra.setUid(data.getUid());
        PageExtra.setUserName(data.getUserName());
        PageExtra.setNickName(data.getNickName());
        PageExtra.setMobilePhone(data.getMobilePhone());
        PageExtra.setIconUrl(data.getIconUrl());
        PageExtra.setLoginType(loginType);
        PageExtra.setLogin(true);
    }

    public void savePassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    /**
     * 清除登录信息并发送登出事件
     */
    public void clearLoginData() {
        PageExtra.setLogin(false);
        PageExtra.setUid("");
        PageExtra.setUserName("");
        PageExtra.setNickName("");
        PageExtra.setMobilePhone("");
        PageExtra.setIconUrl("");
        PageExtra.setLoginType(TYPE_PASSWORD);
        prefs().edit().remove("password").apply();
        EventBus.getDefault().post(new LoginAndLogoutEvent().setLogin(false), "tag_login_and_logout");
    }

    /**
     * 登录方式在请求中的名称
     */
    public String loginTypeName(int loginType) {
        switch (loginType) {
            case TYPE_MESSAGE_CODE:
                return "message";
            case TYPE_PHONE_PASSWORD:
            case TYPE_PASSWORD:
            default:
                return "password";
        }
    }

    /**
     * 用保存的手机号与密码重新登录; 没有保存密码时打开登录页
     */
    public void loginWithPassword(Context context) {
        String password = prefs().getString("password", "");
        if (TextUtils.isEmpty(password)) {
            requireLogin(context);
            return;
        }
        relogin(UserRequestFactory.loginRequest(PageExtra.getMobilePhone(), password), PageExtra.getLoginType());
    }

    /**
     * 按上次的登录方式重新登录
     */
    public void loginWithLastType(Context context) {
        int loginType = PageExtra.getLoginType();
        if (loginType == TYPE_PASSWORD || loginType == TYPE_PHONE_PASSWORD) {
            loginWithPassword(context);
        } else {
            relogin(UserRequestFactory.thirdPartyLoginRequest(PageExtra.getMobilePhone(), loginTypeName(loginType)), loginType);
        }
    }

    private void relogin(RequestParams params, final int loginType) {
        UserRepository.getInstance().execute(params).subscribe(new Observer<LoginData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginData loginData) {
                if (loginData == null || !TextUtils.equals("0", loginData.getCode())) {
                    clearLoginData();
                    return;
                }
                saveLoginData(loginData, loginType);
                EventBus.getDefault().post(new LoginAndLogoutEvent().setLogin(true), "tag_login_and_logout");
            }

            @Override
            public void onError(Throwable e) {
                // 网络不可用时保持登录, 按保存的信息显示
                EventBus.getDefault().post(new LoginAndLogoutEvent().setLogin(true), "tag_login_and_logout");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
