/*
 * Builds a FragmentActivity base that wraps every screen in a shared frame: a title area above a
 * content area that stacks the subclass layout with hidden empty and error views. onCreate runs a
 * fixed sequence, registering in the activity stack, building the frame, styling the status bar,
 * registering with EventBus, reading the intent, creating and attaching the presenter, then
 * setupViews, initListeners and initData, so each hook can rely on the steps before it. onDestroy
 * reverses the presenter, EventBus and stack registrations.
 */
package com.talvivel.subjectivequestion.common.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.core.manager.ActivityStack;
import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.util.ActivityUtil;
import com.obdera.framework.util.SystemUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.view.EmptyStateView;
import com.talvivel.subjectivequestion.common.view.ErrorStateView;

import org.simple.eventbus.EventBus;

/**
 * MVP基类Activity
 *
 * @param <P> 泛型 指代Presenter接口
 */
public abstract class BaseMvpActivity<P extends Presenter> extends FragmentActivity  implements MvpView {

    protected P presenter;
    protected TitleView titleBarView;
    protected EmptyView emptyView;
    protected ErrorView errorView;

    private FrameLayout titleLayout;
    private FrameLayout contentLayout;

    protected boolean immersionEnabled = true; // 是否可以使用沉浸式,默认是Enable

    /**
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.init(this);
        ActivityStack.getInstance().add(this);
        // Goes through the setContentView override below, so the subclass layout is placed inside
        // the shared frame instead of becoming the whole window content.
        setContentView(getLayoutId());
        applyImmersionBar(0);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        // handleIntent runs before createPresenter, so values read from the intent into fields are
        // ready when the presenter is built.
        if (getIntent() != null)
            handleIntent(getIntent());
        presenter = createPresenter();
        // A null presenter is only logged, so the rest of onCreate still runs and the field stays
        // null.
        if (presenter != null)
            presenter.attachView(this);
        else
            LogUtil.error(BaseMvpActivity.class.getSimpleName(), "createPresenter is null");
        setupViews();
        initListeners();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The window always gets the base frame; layoutResID is passed on and inflated into its
        // content area by setupViews(int).
        super.setContentView(R.layout.activity_base_appcompact);
        titleLayout = findViewById(R.id.base_title);
        contentLayout = findViewById(R.id.base_content);
        setupViews(layoutResID);
    }

    protected void setupViews(int layoutResID) {
        titleBarView = createTitleView();
        emptyView = createEmptyView();
        errorView = createErrorView();
        // Each of the three factory methods may be overridden to return null, and each null simply
        // leaves that part out of the frame.
        if (titleBarView != null) {
            titleLayout.addView(titleBarView.get_view());
            // Hiding the whole title container with GONE also frees the space it would take.
            if (!isTitleVisible()) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        // With a null parent the layout root's own layout params are not kept, so addView gives it
        // the FrameLayout defaults and it fills the content area.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        contentLayout.addView(contentView);
        // Empty and error views are added after the content, so in the FrameLayout they draw on
        // top of it when shown.
        if (emptyView != null) {
            emptyView.setButtonVisible(false);
            emptyView.hideView();
            contentLayout.addView(emptyView.get_view());
        }
        if (errorView != null) {
            errorView.hideView();
            contentLayout.addView(errorView.get_view());
        }
    }

    public TitleView createTitleView() {
        return new CommonTitleView(this);
    }

    public EmptyView createEmptyView() {
        return new EmptyStateView(this);
    }

    public ErrorView createErrorView() {
        return new ErrorStateView(this);
    }

    /**
     * Activity销毁时的回调
     * 解绑presenter并置空
     * unregister eventbus
     * 将Activity移出Activity栈
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            // Clearing the field drops this activity's reference to the presenter once it is
            // detached.
            presenter = null;
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void showEmpty(String message) {
        if (emptyView != null) {
            emptyView.showView();
            // An empty or null message falls back to a fixed placeholder, so the view never keeps
            // text from an earlier call.
            if (!TextUtils.isEmpty(message)) {
                emptyView.setMessage(message);
            } else {
                emptyView.setMessage("暂无数据");
            }
        }
    }

    /**
     * 处理由Activity Intent传递来的值，详细请参考 {@link #getIntent()}
     *
     * @param intent Intent
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * 初始化布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化监听 在Activity中重写
     */
    protected abstract void initListeners();

    /**
     * 创建Presenter 在Activity中重写
     */
    protected abstract P createPresenter();

    /**
     * 业务代码入口方法 在Activity中重写
     */
    protected void initData() {
    }

    /**
     * 查找视图, 在 handleIntent 之后、initListeners 之前调用
     */
    protected void setupViews() {
    }

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行 {@link #applyImmersionBar(int)} 中的设置
     * Immersion bar enabled boolean.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * 是否可以使用标题栏
     *
     * @return 可不可见
     */
    public boolean isTitleVisible() {
        return true;
    }

    /**
     * 通过此方法可以使 Activity 能够使用 {@link org.simple.eventbus.EventBus}
     *
     * @return Activity 是否需要使用 {@link org.simple.eventbus.EventBus}
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    protected void applyImmersionBar(int barColor) {
        if (!isImmersionEnabled()) {
            return;
        }
        if (SystemUtil.supportsImmersion() && immersionEnabled) {
            setStatusBarColor(barColor);
        }
    }

    public void setStatusBarColor(int barColor){
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(barColor == 0? R.color.white:barColor)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, AppConstants.STATUS_BAR_ALPHA)
                .init();
    }

}
