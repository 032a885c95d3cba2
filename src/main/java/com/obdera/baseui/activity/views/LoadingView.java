/*
 * Concrete loading overlay inflated from base_loading_view. BaseFragmentActivity creates one for
 * each layout it wraps.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvivel.subjectivequestion.R;

/**
 * 加载中视图
 */
public class LoadingView extends BaseView {

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // A throwaway FrameLayout parent lets the XML root's layout params apply without attaching
        // the view.
        return LayoutInflater.from(_context).inflate(R.layout.base_loading_view, new FrameLayout(_context), false);
    }
}
