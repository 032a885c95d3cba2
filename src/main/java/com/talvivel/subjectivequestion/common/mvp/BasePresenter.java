/*
 * Binds a presenter to its view through a dynamic proxy, so calls made on the view field are
 * dropped once the view is detached or collected. attachView stores a weak reference, wraps the
 * view in the proxy, creates the model on first attach and keeps the view's context; detachView
 * disposes the Rx subscriptions and clears the model and the reference, which is what the proxy
 * checks before forwarding.
 */
package com.talvivel.subjectivequestion.common.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP-Presenter基类
 *
 * @param <M> Model实现
 * @param <V> View
 */
public abstract class BasePresenter<M extends Model, V extends MvpView> implements Presenter<V, M> {

    protected WeakReference<V> viewRef;
    protected V view;

    protected M model;

    // 发送网络请求的组合订阅集合
    protected CompositeDisposable disposables;
    protected String tag;
    protected Context context;

    @Override
    public void attachView(V view){
        tag = getClass().getSimpleName();
        this.viewRef = new WeakReference<>(view);
        // The proxy implements the interfaces that getInterfaces() reports for the view's class,
        // and each call on it goes through ViewProxyHandler.
        this.view = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                new ViewProxyHandler(viewRef.get()));
        // The model survives a repeated attach; after detachView nulls it, the next attach creates
        // a fresh one.
        if (model == null)
            model = createModel();
        // The context is taken from the raw view. It stays set after detachView() and is used by
        // getString().
        context = view.getContext();
    }

    @Override
    public void detachView() {
        if (disposables != null)
            disposables.dispose();
        disposables = null;
        model = null;
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 添加 {@link Disposable} 到 {@link CompositeDisposable}
     * 用于Rxjava取消订阅
     *
     * @param disposable {@link Disposable}
     */
    protected void addDisposable(Disposable disposable) {
        // The set is created lazily, and again after detachView nulls it, so subscriptions added
        // after a re-attach still get a set; null disposables are ignored.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * View是否存在
     * @return 是否存在
     */
    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * 在Activity中获取字符串
     * 用于在Presenter层获取字符串，避免在Presenter另外引用activity导致的内存泄漏问题
     *
     * @return 字符串
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * 采用动态代理的方法进行View层安全调用，View已解绑时不调用并返回null
     * 以下方法使得调用者不需要多层if判断防止空指针异常
     * <p>
     */
    private class ViewProxyHandler implements InvocationHandler {
        private WeakReference<V> view;

        ViewProxyHandler(V view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            Object object = null;
            V target = view.get();
            // isViewAttached turns false once detachView clears viewRef, while target is null if
            // the view was collected; either case skips the call and returns null.
            if (isViewAttached() && target != null) {
                object = method.invoke(target, args);
            }
            return object;
        }
    }

}
