/*
 * Second step of SMS-code login. It shows the phone passed as the "phone" extra, sends a code on
 * open and takes the typed code from SmsVerificationPhoneCode. handleIntent must fill phone before
 * initListeners shows it and initData sends to it. VerifyCodePresenter reports back: onCodeSent
 * stores the token and starts the countdown, and the tick, finish and error callbacks drive the
 * resend button. Login sends the code, token, phone and the message-code type, and the countdown
 * is cancelled when the screen is destroyed.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.presenter.VerifyCodePresenter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.mine.view.MessageCodeLoginView;
import com.talvivel.subjectivequestion.mine.widget.SmsVerificationPhoneCode;

/**
 * Description: 验证码登录, 输入验证码
 */
public class MessageCodeLoginActivity extends BaseMvpActivity implements View.OnClickListener, MessageCodeLoginView {

    private AppModelTitleView titleView;
    private SmsVerificationPhoneCode codeView;
    private TextView regainTv;
    private TextView loginTv;
    /**
     * Null if the activity was started without the "phone" extra, since getStringExtra returns
     * null for a missing key.
     */
    private String phone;
    /**
     * 发送验证码后服务器返回的校验值
     */
    private String verifyToken;

    /**
     * The extra key must match the one read in handleIntent.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, MessageCodeLoginActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected Presenter createPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {
        phone = intent.getStringExtra("phone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_code_login_layout;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.message_code_login_activity_title));
        titleView.getLeftButton().setOnClickListener(this);
        TextView phoneTv = findViewById(R.id.message_code_login_activity_phone_tv);
        phoneTv.setText(phone);
        codeView = findViewById(R.id.message_code_login_activity_code_view);
        regainTv = findViewById(R.id.message_code_login_activity_regain_tv);
        loginTv = findViewById(R.id.message_code_login_activity_login_tv);
        regainTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        // The activity receives the code view's callbacks itself, through the MessageCodeLoginView
        // methods.
        codeView.setSmsVerificationCallBack(this);
        // The login button starts disabled, using the lighter background.
        setLoginEnabled(false);
    }

    /**
     * Sends the first code as soon as the screen opens and raises the keyboard on the code boxes.
     */
    @Override
    protected void initData() {
        ((VerifyCodePresenter) presenter).sendCode(phone);
        codeView.showSoftInput();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resend is possible only while regainTv is enabled; it is disabled from onCodeSent
            // until the countdown finishes or fails.
            case R.id.message_code_login_activity_regain_tv:
                ((VerifyCodePresenter) presenter).sendCode(phone);
                break;
            // If no send has succeeded yet, verifyToken is still null and is passed as such.
            case R.id.message_code_login_activity_login_tv:
                ((VerifyCodePresenter) presenter).verifyAndLogin(codeView.getPhoneCode(), verifyToken, phone,
                        LoginManager.TYPE_MESSAGE_CODE);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onCodeSent(String token, String msg) {
        // Each resend replaces the token, so login always uses the one from the latest code.
        verifyToken = token;
        ToastUtil.show(this, msg);
        regainTv.setEnabled(false);
        ((VerifyCodePresenter) presenter).startCountDown();
    }

    @Override
    public void onCountdownTick(String seconds) {
        // A tick of "42" shows as "42 s".
        regainTv.setText(seconds + " s");
    }

    @Override
    public void onCountdownFinished() {
        regainTv.setText(getString(R.string.message_code_activity_login_regain_code));
        regainTv.setEnabled(true);
    }

    @Override
    public void onCountdownError(String msg) {
        ToastUtil.show(this, msg);
        // Error recovery mirrors onCountdownFinished, so the user can request a new code at once.
        regainTv.setText(getString(R.string.message_code_activity_login_regain_code));
        regainTv.setEnabled(true);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        // The background and the enabled flag change together, so the look always matches whether
        // taps work.
        loginTv.setBackground(ContextCompat.getDrawable(this, enabled
                ? R.drawable.login_radius_29dp_blue_shape : R.drawable.login_radius_29dp_bbd7ff_blue_shape));
        loginTv.setEnabled(enabled);
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void showLoading() {
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void showContent() {
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cancelled before super so countdown callbacks stop reaching views that are being torn down.
     */
    @Override
    protected void onDestroy() {
        ((VerifyCodePresenter) presenter).cancelCountDown();
        super.onDestroy();
    }
}
