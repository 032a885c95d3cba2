/*
 * Creates and attaches the presenter right after the parent sets up the content view and detaches
 * it in onDestroy; a null presenter from createPresenter skips both steps.
 */
package com.talvivel.subjectivequestion.common.mvp;

/**
 * mvp版本的BaseNoSteepCommonFragmentActivity
 */
public abstract class BaseNoSteepPresenterFragmentActivity<T extends BasePresenter> extends BaseNoSteepCommonFragmentActivity implements MvpView{
    /**
     * Presenter层
     */
    protected T presenter;

    @Override
    protected void setupContentView(int layoutId) {
        super.setupContentView(layoutId);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 创建Presenter
     */
    protected abstract T createPresenter();

}
