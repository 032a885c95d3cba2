/*
 * Redeems a course code typed by the user through ProfilePresenter.obtainCourseCode. The title
 * bar's right text submits the field's content and the left button closes the screen. A clear icon
 * empties the field and is shown only while it holds text. Loading, error and completion arrive
 * through the DismissView callbacks, and onCompleted just closes the screen without setting a
 * result. The static start method opens the screen only for a logged-in user and otherwise hands
 * off to LoginManager.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.presenter.ProfilePresenter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.mine.view.DismissView;

/**
 * Description:  获取课程
 */

public class ObtainCourseActivity extends BaseMvpActivity implements DismissView {

    private AppModelTitleView titleView;
    private EditText codeEt;
    private ImageView clearIv;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter();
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
        return R.layout.activity_obtain_course_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.study_fragment_get_course));
        titleView.getRightTv().setVisibility(View.VISIBLE);
        titleView.getRightTv().setTextColor(ContextCompat.getColor(this, R.color.color_1677ff));
        // The right text reuses the dialog confirm string and acts as the submit button.
        titleView.getRightTv().setText(getString(R.string.living_dialog_confirm));

        codeEt = findViewById(R.id.obtain_course_activity_input_obtain_course_code_et);
        clearIv = findViewById(R.id.obtain_course__activity_input_close_iv);
        // Listeners are bound after the lookups above because they dereference codeEt and clearIv.
        bindListeners();
    }

    private void bindListeners() {
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text triggers the watcher below, which then hides clearIv.
                codeEt.setText("");
            }
        });
        titleView.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取课程
                String code = codeEt.getText().toString();
                ((ProfilePresenter) presenter).obtainCourseCode(code);

            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: a one-character code gives length 1 and shows the icon, and deleting it
                // gives 0 and hides it.
                if (codeEt.getText().toString().length() <= 0) {
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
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

    public static void start(Context context) {
        // Login is checked when start is called. A caller who is not logged in gets LoginManager's
        // login flow instead, and this screen is not opened.
        if (!PageExtra.isLogin()) {
            LoginManager.requireLogin(context);
        } else {
            context.startActivity(new Intent(context, ObtainCourseActivity.class));
        }
    }

    @Override
    public void onCompleted() {
        // Finishes without setResult, so the caller receives no data about the redeemed course.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
