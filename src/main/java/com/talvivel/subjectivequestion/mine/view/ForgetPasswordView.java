package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * 修改(找回)密码
 */
public interface ForgetPasswordView extends ContentView {

    void showTip(String msg);

    void onCountdownTick(String seconds);

    void onCountdownFinished();

    void onCountdownError(String msg);

    void onCodeSent(String token, String msg);

    void onResetSuccess(String msg);
}
