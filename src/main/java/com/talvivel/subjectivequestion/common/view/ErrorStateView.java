package com.talvivel.subjectivequestion.common.view;

import android.content.Context;
import android.view.View;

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
        View view = View.inflate(_context, R.layout.common_error_view, null);
        messageText = view.findViewById(R.id.common_error_message_tv);
        button = view.findViewById(R.id.common_error_button_tv);
        return view;
    }
}
