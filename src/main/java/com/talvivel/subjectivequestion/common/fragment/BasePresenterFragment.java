/*
 * Extends the fragment base with a presenter lifecycle, EventBus registration and status-bar
 * styling. onCreate registers with the default EventBus and styles the bar; initContentView then
 * creates and attaches the presenter, hides the title view and hands off to initViews, so a
 * subclass's initViews can already use the presenter. onDestroy detaches the presenter and
 * unregisters, gated by the same isEventBusEnabled check as registration so the two stay paired.
 */
package com.talvivel.subjectivequestion.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.util.SystemUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.view.EmptyStateView;
import com.talvivel.subjectivequestion.common.view.ErrorStateView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.MvpView;

import org.simple.eventbus.EventBus;

/**
 * 通用基类, 包含mvp框架, EventBus与沉浸式状态栏等基础设施
 */
public abstract class BasePresenterFragment<T extends BasePresenter> extends BaseModelFragment implements MvpView {
    /**
     * presenter
     */
    protected T presenter;

    /**
     * 是否可以使用沉浸式,默认是Enable
     */
    protected boolean immersionEnabled = true;

    /**
     * 初始化布局
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * 注册 EventBus 并设置状态栏
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        // Passing 0 means no color was chosen, which setStatusBarColor turns into the white
        // resource.
        applyImmersionBar(0);
    }

    /**
     * 创建并绑定 presenter, 隐藏 TitleView, 然后调用 {@link #initViews()}.
     *
     * @param layoutId layoutId
     */
    @Override
    protected void initContentView(int layoutId) {
        super.initContentView(layoutId);
        presenter = createPresenter();
        // createPresenter may return null for a screen without a presenter; the check in onDestroy
        // covers that case too.
        if (presenter != null) {
            presenter.attachView(this);
        }
        // The title view is hidden for every subclass of this base, whatever createTitleView
        // returns.
        titleView.hideView();
        // initViews runs last, after the presenter is attached, so views set up there can call
        // into it.
        initViews();
    }

    @Override
    public BaseTitleView createTitleView() {
        return new CommonTitleView(getContext());
    }

    @Override
    public EmptyView createErrorView() {
        return new EmptyStateView(getContext());
    }

    @Override
    public ErrorView createLoadingView() {
        return new ErrorStateView(getContext());
    }

    protected abstract void initViews();

    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示空布局
     * @param message 文案
     */
    @Override
    public void showEmpty(String message) {
        if (errorView != null) {
            errorView.showView();
            errorView.setButtonVisible(false);
            // An empty or null message leaves whatever text the view already shows; the button is
            // hidden either way.
            if (!TextUtils.isEmpty(message)) {
                errorView.setMessage(message);
            }
        }
    }

    /**
     * 显示toast
     * @param message 文案
     */
    @Override
    public void showToast(String message) {

    }

    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行 {@link #applyImmersionBar(int)} 中的设置
     * Immersion bar enabled boolean.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }


    protected void applyImmersionBar(int barColor) {
        // Styling needs all three: the isImmersionEnabled override, device support from SystemUtil
        // and the immersionEnabled field.
        if (!isImmersionEnabled()) {
            return;
        }
        if (SystemUtil.supportsImmersion() && immersionEnabled) {
            setStatusBarColor(barColor);
        }
    }

    public void setStatusBarColor(int barColor) {
        // reset() drops settings from earlier calls so only this configuration applies; a color of
        // 0 falls back to R.color.white, e.g. applyImmersionBar(0) gives a white bar with dark
        // font, while any other value is passed through unchanged.
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(barColor == 0 ? R.color.white : barColor)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, AppConstants.STATUS_BAR_ALPHA)
                .init();
    }
}
