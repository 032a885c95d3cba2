/*
 * Password login screen with phone and password fields, a clear button, a login button and a link
 * to SMS-code login. LoginPresenter watches the inputs through bindLoginInputs and controls the
 * login button's state. The activity only wires clicks and forwards the typed text. The screen
 * closes when the presenter calls finishPage or when a login event arrives on the
 * tag_login_and_logout tag. The onClick switch covers each clickable view, and its default branch
 * handles the title's back button.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.presenter.LoginPresenter;
import com.talvivel.subjectivequestion.mine.view.AccountLoginView;

import org.simple.eventbus.Subscriber;

/**
 * Description: 账号密码登录
 */
public class LoginActivity extends BaseMvpActivity implements View.OnClickListener, AccountLoginView {

    private AppModelTitleView titleView;
    private EditText phoneEt, passwordEt;
    private TextView loginTv;

    @Override
    protected Presenter createPresenter() {
        return new LoginPresenter();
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
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.login_activity_title));
        // The back button shares this listener and has no case of its own, so it falls to the
        // default branch.
        titleView.getLeftButton().setOnClickListener(this);
        phoneEt = findViewById(R.id.login_activity_input_phone_et);
        passwordEt = findViewById(R.id.login_activity_input_pwd_et);
        ImageView clearIv = findViewById(R.id.login_activity_input_close_iv);
        loginTv = findViewById(R.id.login_activity_login_tv);
        clearIv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        // The code-login link is not kept in a field because only its click matters. Right after
        // this, the presenter gets the views and the login button is set to disabled until the
        // presenter changes it.
        findViewById(R.id.login_activity_message_code_login_tv).setOnClickListener(this);
        ((LoginPresenter) presenter).bindLoginInputs(phoneEt, passwordEt, clearIv, loginTv);
        ((LoginPresenter) presenter).setLoginButtonState(false, loginTv);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_activity_input_close_iv:
                // Clears only the phone field; the password is kept.
                phoneEt.setText("");
                break;
            // Both texts are read at click time and passed to login untrimmed.
            case R.id.login_activity_login_tv:
                ((LoginPresenter) presenter).login(phoneEt.getText().toString(), passwordEt.getText().toString());
                break;
            case R.id.login_activity_message_code_login_tv:
                // Starts the code screen without finishing, so this screen stays below it until a
                // login event closes it.
                startActivity(new Intent(this, MessageCodeGainActivity.class));
                break;
            // Any view without its own case, including the title's back button, closes the screen.
            default:
                finish();
                break;
        }
    }

    /**
     * 验证码登录成功后一并关闭
     */
    @Subscriber(tag = "tag_login_and_logout")
    public void onLoginAndLogout(LoginAndLogoutEvent event) {
        // Logout events arrive on the same tag and are ignored here.
        if (event.isLogin()) {
            finish();
        }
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
    public void finishPage() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
