/*
 * Gives the app's fragments a shared skeleton: a title area above a content area, into which a
 * subclass's own layout is placed along with hidden error and loading views. onCreateView stores
 * the inflater and container and then runs the subclass's initView. initView is expected to call
 * initBaseLayout, which sets rootView, and whatever rootView then holds becomes the fragment's
 * view. Subclasses supply the title, error and loading views through the three create methods, and
 * any of them may return null to leave that part out. onDestroyView clears the view references so
 * the next onCreateView builds a fresh tree.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Application context taken in onCreate; showToast uses it so toasts do not depend on the
     * hosting activity.
     */
    private Context        appContext;
    protected LayoutInflater inflater;
    protected View         rootView;
    protected ViewGroup container;
    protected FrameLayout  titleLayout;
    protected FrameLayout  contentLayout;
    protected BaseTitleView   titleView;
    protected BaseErrorView   errorView;
    protected BaseLoadingView loadingView;
    protected String       tag = "BaseFragment";

    protected abstract void initView(Bundle savedInstanceState);

    public abstract BaseTitleView createTitleView();

    public abstract BaseErrorView createErrorView();

    public abstract BaseLoadingView createLoadingView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored before initView runs because initBaseLayout and initContentView inflate with
        // them; calling those outside onCreateView finds them null.
        this.inflater = inflater;
        this.container = container;
        initView(savedInstanceState);
        // If initView never called initBaseLayout, the default Fragment behaviour decides the
        // view.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        container = null;
        inflater = null;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * 标题布局 + 内容布局
     *
     * @param resource 内容布局
     */
    public void initBaseLayout(int resource) {
        // Inflated against the container without attaching; Fragment attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.activity_base, container, false);
        titleLayout = (FrameLayout) findView(R.id.base_title);
        contentLayout = (FrameLayout) findView(R.id.base_content);
        initContentView(resource);
    }

    /**
     * 标题布局 + 内容布局
     */
    protected void initContentView(int resource) {
        titleView = createTitleView();
        errorView = createErrorView();
        loadingView = createLoadingView();
        if (titleLayout != null && titleView != null) {
            titleLayout.addView(titleView.get_view());
        }
        if (contentLayout != null) {
            View contentView = inflater.inflate(resource, null);
            contentLayout.addView(contentView);
            // The content layout goes in first and the error and loading views after it, so in the
            // FrameLayout they draw on top of the content; both start hidden.
            if (errorView != null) {
                errorView.hideView();
                contentLayout.addView(errorView.get_view());
            }
            if (loadingView != null) {
                loadingView.hideView();
                contentLayout.addView(loadingView.get_view());
            }
        }
    }


    public View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideView();
        }
    }

    protected void showToast(String msg) {
        ToastUtil.show(appContext, msg);
    }
}
