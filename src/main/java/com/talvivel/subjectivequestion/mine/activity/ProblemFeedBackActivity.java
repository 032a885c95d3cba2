/*
 * Collects a feedback text and a contact phone and submits them through FeedbackPresenter. The
 * submit text is the only view routed to onClick, and the title bar's left button closes the
 * screen. Loading and errors come back through showLoading, showContent and showError. On success,
 * onFeedbackSuccess shows the returned message and finishes.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.presenter.FeedbackPresenter;
import com.talvivel.subjectivequestion.mine.support.NumberRangeInputFilter;
import com.talvivel.subjectivequestion.mine.view.ErrorView;

/**
 * Description: 问题反馈
 */

public class ProblemFeedBackActivity extends BaseMvpActivity implements View.OnClickListener, ErrorView {
    private AppModelTitleView titleView;
    private TextView submitBtn;
    private EditText contentEt, phoneEt;


    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    protected FeedbackPresenter newPresenter() {
        return new FeedbackPresenter();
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
        return R.layout.activity_problem_feed_back_layout;
    }

    @Override
    protected void initData() {// 左侧图标事件
        // The back-button binding sits in initData rather than initListeners, so titleView must
        // already exist from createTitleView when this runs.
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.study_fragment_question_feedback));
        submitBtn = findViewById(R.id.problem_feed_back_one_key_back_tv);
        contentEt = findViewById(R.id.problem_feed_back_input_et);
        phoneEt = findViewById(R.id.problem_feed_back_input_phone_et);
        // setFilters replaces every filter already on contentEt, including any length limit set in
        // the layout, with this single NumberRangeInputFilter built from "1" and "200".
        contentEt.setFilters(new InputFilter[]{new NumberRangeInputFilter("1", "200")});// 范围
        submitBtn.setOnClickListener(this);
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
        Intent intent = new Intent(context, ProblemFeedBackActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // Only submitBtn is registered with this listener, so the default branch has no bound view
        // to serve.
        switch (view.getId()) {
            case R.id.problem_feed_back_one_key_back_tv:
                // 获取输入框里的字符串
                String content = contentEt.getText().toString();
                String contactPhone = phoneEt.getText().toString();
                ((FeedbackPresenter) presenter).submitFeedback(content, contactPhone);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFeedbackSuccess(String msg) {
        // The success message is shown, then the screen closes.
        ToastUtil.show(this, msg);
        finish();
    }
}
