/*
 * Supplies a fragment base that fills the parent's title, empty and error slots with the app's own
 * views and keeps a typed reference to the host activity. Binding the host is split across the two
 * onAttach overloads by API level, and onDestroy disposes a subscription set when one exists.
 */
package com.talvivel.subjectivequestion.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.activity.views.EmptyView;
import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.app.fragment.BaseFragment;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.view.EmptyStateView;
import com.talvivel.subjectivequestion.common.view.ErrorStateView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 通用Fragment基类, 提供标题栏与状态视图, 并在销毁时释放订阅.
 */
public abstract class BaseModelFragment extends BaseFragment {
    protected FragmentActivity activity;
    private CompositeDisposable disposables;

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The set may never have been created, so the null check keeps teardown from throwing.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * 在 {@link android.os.Build.VERSION_CODES#M} 以下的版本在此绑定依附的 Activity
     *
     * @param activity 依附的 Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only below API 23 does this overload bind; the Context overload below binds on every
        // level, so the field is set either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindActivity(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    /**
     * 保存依附的 Activity
     *
     * @param context 依附的 Activity
     */
    protected void bindActivity(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity, so this
        // fragment can only be attached to one.
        activity = (FragmentActivity) context;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

}
