package com.talvivel.subjectivequestion.common.view;

import android.content.Context;
import android.view.View;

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
        View view = View.inflate(_context, R.layout.common_empty_view, null);
        messageText = view.findViewById(R.id.common_empty_message_tv);
        button = view.findViewById(R.id.common_empty_button_tv);
        return view;
    }
}
