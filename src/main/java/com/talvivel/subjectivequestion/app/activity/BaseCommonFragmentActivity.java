/*
 * Gives the app's fragment activities a shared base. It sets up the status bar style through
 * ImmersionBar and supplies the app's own title, empty and error views to the framework base
 * class. The lifecycle hooks are empty defaults that subclasses override as needed.
 */
package com.talvivel.subjectivequestion.app.activity;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.util.SystemUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.view.EmptyStateView;
import com.talvivel.subjectivequestion.common.view.ErrorStateView;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;

public abstract class BaseCommonFragmentActivity extends BaseFragmentActivity {

    /**
     * Subclasses can set this to false before initStatusBar runs to skip status bar styling
     * entirely.
     */
    protected boolean statusBarEnabled = true;

    @Override
    protected void initStatusBar() {
        // Passing 0 selects the white default.
        setStatusBarColor(0);
    }

    // A color of 0 falls back to white
    public void setStatusBarColor(int color) {
        // Styling happens only when both conditions hold: the system check passes and the flag is
        // on.
        if (SystemUtil.isSupported() && statusBarEnabled) {
            // The reset clears earlier ImmersionBar settings first, so repeated calls don't stack.
            // statusBarColor takes a color resource id, so callers pass something like
            // R.color.white rather than an ARGB value.
            ImmersionBar.with(this)
                    .reset()
                    .statusBarColor((color == 0) ? R.color.white : color)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true, AppConstants.STATUS_BAR_ALPHA)
                    .init();
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * Default title, empty and error views for every subclass; subclasses override these to use
     * their own widgets.
     */
    @Override
    public TitleView createTitleView() {
        return new CommonTitleView(this);
    }

    @Override
    public EmptyView createEmptyView() {
        return new EmptyStateView(this);
    }

    @Override
    public ErrorView createErrorView() {
        return new ErrorStateView(this);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void releaseResources() {
    }
}
