package com.talvivel.subjectivequestion.common.mvp;

/**
 * MVP 框架-Presenter基类
 *
 * @param <V> 视图
 * @param <M> 数据
 */
public interface Presenter<V extends MvpView, M extends Model>{

    /**
     * 创建Model
     */
    M createModel();

    /**
     * 绑定视图
     *
     * @param view view
     */
    void attachView(V view);

    /**
     * 解绑视图
     */
    void detachView();

}
