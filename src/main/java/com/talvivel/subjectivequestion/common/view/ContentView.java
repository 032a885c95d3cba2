/*
 * MVP view contract with loading and content states, plus an optional error state.
 */
package com.talvivel.subjectivequestion.common.view;

import com.talvivel.subjectivequestion.common.mvp.MvpView;

/**
 * 带加载中/内容/出错三种状态的视图
 */
public interface ContentView extends MvpView {

    void showLoading();

    void showContent();

    /**
     * 播放页等不显示出错状态的视图可不实现
     */
    default void showError(String message) {
    }
}
