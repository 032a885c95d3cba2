/*
 * Activity template whose subclasses fill in hook methods instead of overriding onCreate and
 * onDestroy. A layout id passed to setContentView is placed inside a shared base frame. That frame
 * gives the subclass layout a title slot and overlay state views. The overlays start hidden, and
 * subclasses toggle them through the protected fields.
 */
package com.obdera.baseui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.LoadingView;
import com.obdera.baseui.activity.views.TitleView;
import com.talvivel.subjectivequestion.R;

/**
 * Activity基类. onCreate 依次调用: initStatusBar, initLayout, initContentView, findViews, initViews,
 * setListeners, initData, loadData; onDestroy 依次调用 release, releaseResources.
 * setContentView(int) 交给 setupContentView(int), 在布局外包上标题栏、空视图、出错视图与加载视图.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected TitleView titleBar;
    protected LoadingView loadingView;
    protected ErrorView errorView;
    protected EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before any hook. findViews comes after initLayout and
        // initContentView, so views from a layout set in either of those hooks already exist when
        // it runs.
        super.onCreate(savedInstanceState);
        initStatusBar();
        initLayout();
        initContentView();
        findViews();
        initViews();
        setListeners();
        initData();
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the int overload is redirected; setContentView with a View still reaches the plain
        // activity setter.
        setupContentView(layoutResID);
    }

    /**
     * 标题栏 + 内容布局, 空视图、出错视图与加载视图叠在内容之上, 初始隐藏
     */
    protected void setupContentView(int layoutId) {
        // The base frame supplies the base_title and base_content containers; the subclass layout
        // goes into base_content below.
        super.setContentView(R.layout.activity_base);
        FrameLayout titleLayout = findViewById(R.id.base_title);
        FrameLayout contentLayout = findViewById(R.id.base_content);
        titleBar = createTitleView();
        // createTitleView may return null, and then the title container stays empty and titleBar
        // is null.
        if (titleBar != null) {
            titleLayout.addView(titleBar.get_view());
        }
        // Inflated before the overlays. In the FrameLayout the empty, error and loading views are
        // therefore drawn above the content, with loading on top.
        getLayoutInflater().inflate(layoutId, contentLayout, true);
        emptyView = createEmptyView();
        if (emptyView != null) {
            emptyView.hideView();
            contentLayout.addView(emptyView.get_view());
        }
        errorView = createErrorView();
        if (errorView != null) {
            errorView.hideView();
            // 重新加载: 隐藏出错视图, 再走一遍 initViews 与 loadData; 子类可用 errorView.setButtonClickListener() 换掉
            errorView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.hideView();
                    // Retry runs initViews again before loadData, so initViews must tolerate being
                    // called more than once.
                    initViews();
                    loadData();
                }
            });
            contentLayout.addView(errorView.get_view());
        }
        // The title, empty and error views come from abstract factories. The loading view is
        // always the base LoadingView and is never null.
        loadingView = new LoadingView(this);
        loadingView.hideView();
        contentLayout.addView(loadingView.get_view());
    }

    public abstract TitleView createTitleView();

    public abstract EmptyView createEmptyView();

    public abstract ErrorView createErrorView();

    public void addFragment(Fragment fragment, int containerId) {
        // commit schedules the add, so the fragment is not yet attached when this method returns.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Both release hooks run before super.onDestroy, while the activity has not yet been torn
        // down.
        release();
        releaseResources();
        super.onDestroy();
    }

    protected void initStatusBar() {
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void release() {
    }

    protected void releaseResources() {
    }
}
