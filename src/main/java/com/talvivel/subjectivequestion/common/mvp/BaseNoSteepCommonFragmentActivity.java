/*
 * Plugs the app's title, empty and error views into the library's fragment-activity base and gives
 * its release, findViews, setListeners and initData hooks empty bodies, so subclasses override
 * only the ones they use.
 */
package com.talvivel.subjectivequestion.common.mvp;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.TitleView;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.view.EmptyStateView;
import com.talvivel.subjectivequestion.common.view.ErrorStateView;

/**
 * 提供通用标题栏与状态视图的BaseFragmentActivity
 */
public abstract class BaseNoSteepCommonFragmentActivity extends BaseFragmentActivity {

    @Override
    public TitleView createTitleView() {
        return  new CommonTitleView(this);
    }

    @Override
    public EmptyView createEmptyView() {
        return new EmptyStateView(this);
    }

    @Override
    public ErrorView createErrorView() {
        return new ErrorStateView(this);
    }

    /**
     * 显示空布局
     * @param message 文案
     */
    public void showEmpty(String message) {
        // The error view is hidden first so the two state views never show together; with a null
        // or empty message the empty view keeps its current text.
        if (errorView != null) {
            errorView.hideView();
        }
        if (emptyView != null) {
            emptyView.showView();
            if (!TextUtils.isEmpty(message)) {
                emptyView.setMessage(message);
            }
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
    }
}
