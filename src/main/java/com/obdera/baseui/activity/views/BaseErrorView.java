/*
 * Adds a replaceable click handler for the message view's button.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;

public abstract class BaseErrorView extends MessageView {

    public BaseErrorView(Context context) {
        super(context);
    }

    /**
     * 设置按钮(重试)的点击监听
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        // Builds the view first so initView has assigned button.
        get_view();
        button.setOnClickListener(listener);
    }
}
