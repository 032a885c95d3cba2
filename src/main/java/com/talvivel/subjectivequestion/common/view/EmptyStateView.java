/*
 * Empty-data state view that inflates its own layout and fills the message text and button fields
 * it inherits from EmptyView.
 */
package com.talvivel.subjectivequestion.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.activity.views.EmptyView;
import com.talvivel.subjectivequestion.R;

/**
 * 空数据视图
 */
public class EmptyStateView extends EmptyView {

    public EmptyStateView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // A throwaway FrameLayout parent with attachToRoot false lets the root's layout params
        // apply without attaching it.
        View view = LayoutInflater.from(_context).inflate(R.layout.common_empty_view, new FrameLayout(_context), false);
        messageText = view.findViewById(R.id.common_empty_message_tv);
        button = view.findViewById(R.id.common_empty_button_tv);
        return view;
    }
}
