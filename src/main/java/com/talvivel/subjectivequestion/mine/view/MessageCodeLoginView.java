package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 验证码登录: 发送、倒计时与校验验证码
 */
public interface MessageCodeLoginView extends ContentView {

    void onCountdownTick(String seconds);

    void onCountdownFinished();

    void onCountdownError(String msg);

    void onCodeSent(String token, String msg);

    void onLoginSuccess();

    void setLoginEnabled(boolean enabled);
}
