/*
 * First step of SMS-code login, where the user enters a phone number and taps next.
 * MessageCodeLoginPresenter watches the field through bindPhoneInput and decides what next does.
 * onNextClick receives the EditText itself, not its text. The loading callbacks do nothing, so no
 * dialog appears here; only errors surface, as toasts. Like the password screen, it closes itself
 * when a login event arrives on tag_login_and_logout.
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
import com.talvivel.subjectivequestion.mine.model.entity.LoginAndLogoutEvent;
import com.talvivel.subjectivequestion.mine.presenter.MessageCodeLoginPresenter;
import com.talvivel.subjectivequestion.mine.view.MessageCodeGainView;

import org.simple.eventbus.Subscriber;

/**
 * Description: 验证码登录, 输入手机号
 */
public class MessageCodeGainActivity extends BaseMvpActivity implements View.OnClickListener, MessageCodeGainView {

    private AppModelTitleView titleView;
    private EditText phoneEt;

    @Override
    protected Presenter createPresenter() {
        return new MessageCodeLoginPresenter();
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
        return R.layout.activity_message_code_gain_layout;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.message_code_login_activity_title));
        titleView.getLeftButton().setOnClickListener(this);
        phoneEt = findViewById(R.id.message_code_gain_activity_input_phone_et);
        ImageView clearIv = findViewById(R.id.message_code_gain_activity_input_close_iv);
        TextView nextTv = findViewById(R.id.message_code_gain_activity_next_tv);
        clearIv.setOnClickListener(this);
        // Next is passed to the presenter with the phone field and clear icon right after this, so
        // the presenter can track their state.
        nextTv.setOnClickListener(this);
        ((MessageCodeLoginPresenter) presenter).bindPhoneInput(phoneEt, clearIv, nextTv);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_code_gain_activity_input_close_iv:
                // Clearing the text goes through the same field the presenter watches.
                phoneEt.setText("");
                break;
            // Validation and moving on to the code screen are left to onNextClick.
            case R.id.message_code_gain_activity_next_tv:
                ((MessageCodeLoginPresenter) presenter).onNextClick(phoneEt);
                break;
            // The title's back button has no case of its own and lands here.
            default:
                finish();
                break;
        }
    }

    @Subscriber(tag = "tag_login_and_logout")
    public void onLoginAndLogout(LoginAndLogoutEvent event) {
        // Only a login closes this step; a logout event leaves it open.
        if (event.isLogin()) {
            finish();
        }
    }

    /**
     * Deliberately empty, so presenter calls produce no loading dialog on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
