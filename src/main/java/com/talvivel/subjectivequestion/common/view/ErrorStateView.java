/*
 * Error state view that inflates its own layout and binds the message text and button inherited
 * from ErrorView.
 */
package com.talvivel.subjectivequestion.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.activity.views.ErrorView;
import com.talvivel.subjectivequestion.R;

/**
 * 出错视图
 */
public class ErrorStateView extends ErrorView {

    public ErrorStateView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Inflated against a temporary FrameLayout only so the root keeps its layout params; the
        // view is not attached to it.
        View view = LayoutInflater.from(_context).inflate(R.layout.common_error_view, new FrameLayout(_context), false);
        messageText = view.findViewById(R.id.common_error_message_tv);
        button = view.findViewById(R.id.common_error_button_tv);
        return view;
    }
}
