package com.talvivel.subjectivequestion.common.mvp;

import android.content.Context;

public interface MvpView {
    /**
     * toast
     *
     * @param message 文案
     */
    void showToast(String message);

    /**
     * 显示空布局
     * @param message 文案
     */
    void showEmpty(String message);

    /**
     * BasePresenter.attachView() reads this to set the presenter's context.
     */
    Context getContext();
}
