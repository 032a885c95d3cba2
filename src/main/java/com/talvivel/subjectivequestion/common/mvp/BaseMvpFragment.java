/*
 * Adds a presenter lifecycle to the lazy-loading fragment base: onCreate creates and attaches the
 * presenter before calling initViews, and onDestroy detaches it.
 */
package com.talvivel.subjectivequestion.common.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.fragment.BaseLazyFragment;
import com.obdera.base.common.log.LogUtil;

/**
 * mvp版本的懒加载基类
 */
public abstract class BaseMvpFragment<P extends Presenter> extends BaseLazyFragment implements MvpView {

    protected P presenter;

    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read after super.onAttach so the host is set; the field is not cleared later in this
        // class.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView(this);
        else
            LogUtil.error(BaseMvpFragment.class.getSimpleName(), "createPresenter is null");
        // initViews runs inside onCreate, after the presenter is attached, so it can already call
        // into the presenter.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 业务代码入口方法
     */
    protected abstract void initViews();

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();
}
