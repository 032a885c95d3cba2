/*
 * Changes the account password through a phone verification flow driven by FindPasswordPresenter.
 * The user requests an SMS code for the typed phone. onCodeSent stores the returned token,
 * disables the get-code text and starts the presenter's countdown, whose tick, error and finish
 * callbacks rewrite and re-enable that text. The title bar's confirm text sends phone, code, both
 * password entries and the stored token to resetPassword, and onResetSuccess closes the screen.
 * Every click goes through the one onClick switch, and onDestroy cancels the countdown before the
 * activity is torn down.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.presenter.FindPasswordPresenter;
import com.talvivel.subjectivequestion.mine.view.ForgetPasswordView;

/**
 * Description: 修改密码
 */

public class ModifyPwdActivity extends BaseMvpActivity implements View.OnClickListener, ForgetPasswordView {
    private AppModelTitleView titleView;
    /**
     * Only the phone and new-password fields get a clear icon; the code and confirm-password
     * fields have none.
     */
    private EditText phoneEt, codeEt, pwdEt, confirmPwdEt;
    private ImageView phoneClearIv, pwdClearIv;
    private TextView getCodeTv;
    /**
     * Null until onCodeSent runs, so a confirm click before any code request passes null to
     * resetPassword; each new code request overwrites it with the latest token.
     */
    private String verifyToken;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected FindPasswordPresenter newPresenter() {
        return new FindPasswordPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pwd_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.personal_center_settings_or_modify_pwd));
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setTextColor(ContextCompat.getColor(this, R.color.color_1677ff));
        titleView.getRightTv().setText(getString(R.string.living_dialog_confirm));

        phoneEt = findViewById(R.id.modify_pwd_activity_input_phone_et);
        codeEt = findViewById(R.id.modify_pwd_activity_input_verification_code_et);
        pwdEt = findViewById(R.id.modify_pwd_activity_input_pwd_et);
        confirmPwdEt = findViewById(R.id.modify_pwd_activity_again_input_pwd_et);
        phoneClearIv = findViewById(R.id.modify_pwd_activity_input_close_iv);
        pwdClearIv = findViewById(R.id.modify_pwd_activity_input_pwd_close_iv);
        getCodeTv = findViewById(R.id.modify_pwd_activity_get_verification_code_tv);
        // The activity itself handles all five registered clicks, and onClick tells them apart by
        // view id.
        phoneClearIv.setOnClickListener(this);
        pwdClearIv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        titleView.getLeftButton().setOnClickListener(this);
        titleView.getRightTv().setOnClickListener(this);
        // bindListeners only attaches text watchers, so it relies on phoneEt and pwdEt having been
        // found above.
        bindListeners();
    }

    private void bindListeners() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing "1" gives length 1 and shows the phone clear icon, and emptying
                // the field gives 0 and hides it.
                if (phoneEt.getText().toString().length() <= 0) {
                    phoneClearIv.setVisibility(View.GONE);
                } else {
                    phoneClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule for the password field, driving its own clear icon independently of
                // the phone one.
                if (pwdEt.getText().toString().length() <= 0) {
                    pwdClearIv.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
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
    public void showTip(String msg) {
        // Tips and errors both become toasts, so the user sees them the same way.
        ToastUtil.show(this, msg);
    }

    @Override
    public void onClick(View view) {
        // A registered view whose id matches no case falls to default and is ignored.
        switch (view.getId()) {
            case R.id.modify_pwd_activity_input_close_iv:// 手机号 x按钮
                phoneEt.setText("");
                break;
            case R.id.modify_pwd_activity_input_pwd_close_iv:// 密码 x 按钮
                pwdEt.setText("");
                break;
            case R.id.e_study_left_iv: // 返回按钮
                finish();
                break;
            case R.id.study_title_right_tv: // 确定按钮
                // Values are read at click time and passed on unchecked; the two password entries
                // are not compared and the phone is not validated here.
                String phone = phoneEt.getText().toString();
                String code = codeEt.getText().toString();
                String newPassword = pwdEt.getText().toString();
                String confirmPassword = confirmPwdEt.getText().toString();
                ((FindPasswordPresenter) presenter).resetPassword(phone, code, newPassword, confirmPassword, verifyToken);
                break;
            case R.id.modify_pwd_activity_get_verification_code_tv: //获取验证码
                // The code is requested for whatever phone is in the field now; editing the phone
                // afterwards does not clear verifyToken.
                String phoneSms = phoneEt.getText().toString();
                ((FindPasswordPresenter) presenter).sendSmsCode(phoneSms);
                break;
            default:
                break;
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPwdActivity.class));
    }

    @Override
    public void onCodeSent(String token, String msg) {
        // The token is stored before the countdown starts, so a confirm click during the countdown
        // already carries it.
        this.verifyToken = token;
        ToastUtil.show(this, msg);
        // Disabled to block repeat requests while counting; only onCountdownError and
        // onCountdownFinished enable it again.
        getCodeTv.setEnabled(false);
        ((FindPasswordPresenter) presenter).startCountDown();
    }

    // 验证码
    @Override
    public void onCountdownTick(String seconds) {
        // The presenter supplies the seconds as text, so "59" shows as "59 s".
        getCodeTv.setText(seconds + " s");
    }

    @Override
    public void onCountdownError(String msg) {
        ToastUtil.show(this, msg);
        // After an error the button shows the regain-code label, the same state a finished
        // countdown leaves.
        getCodeTv.setText(getString(R.string.message_code_activity_login_regain_code));
        getCodeTv.setEnabled(true);
    }

    @Override
    public void onCountdownFinished() {
        getCodeTv.setText(getResources().getString(R.string.message_code_activity_login_regain_code));
        getCodeTv.setEnabled(true);
    }

    @Override
    public void onResetSuccess(String msg) {
        ToastUtil.show(this, msg);
        // Finishing here also stops the countdown, because onDestroy cancels it.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        ((FindPasswordPresenter) presenter).cancelCountDown();
        // The countdown is cancelled before super.onDestroy so no tick or finish callback reaches
        // getCodeTv after the screen is gone.
        super.onDestroy();
    }
}
