/*
 * Wraps one lazily built Android view; showView and hideView also force its creation.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;

/**
 * 视图包装基类: 子类在 {@link #initView()} 中创建视图, 首次调用 {@link #get_view()} 时才创建.
 */
public abstract class BaseView {
    protected Context _context;
    private View view;

    public BaseView(Context context) {
        _context = context;
    }

    public abstract View initView();

    public View get_view() {
        // Null means not yet built. If initView returns null, it is called again on the next
        // access.
        if (view == null) {
            view = initView();
        }
        return view;
    }

    public void showView() {
        get_view().setVisibility(View.VISIBLE);
    }

    public void hideView() {
        get_view().setVisibility(View.GONE);
    }
}
