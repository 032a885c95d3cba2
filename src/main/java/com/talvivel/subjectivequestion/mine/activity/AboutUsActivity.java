/*
 * Shows a static About screen with the app name and version, and no presenter or network work. The
 * base activity asks for the layout, title view, listeners and data, and this class supplies each
 * one. initListeners needs the titleView field that createTitleView assigns, so the title view
 * must be created first.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.util.AppUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;

/**
 * Description: 关于我们, 应用名称与版本
 */
public class AboutUsActivity extends BaseMvpActivity {

    private AppModelTitleView titleView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected Presenter createPresenter() {
        // The screen loads nothing; it only shows local strings, so it has no presenter.
        return null;
    }

    @Override
    public BaseTitleView createTitleView() {
        // Kept in a field so initListeners can set the title text and the back action.
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us_layout;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.about_us_activity_title));
        // The title's left button only closes the screen.
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        TextView versionTv = findViewById(R.id.about_us_activity_version_tv);
        // Joins the app name and the installed version name with a single space.
        versionTv.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(this));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
