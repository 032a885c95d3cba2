package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;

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
        return View.inflate(_context, R.layout.base_loading_view, null);
    }
}
