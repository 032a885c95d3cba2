/*
 * Title bar view whose title text view is reached through getTitle_text.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 标题栏, 子类在 initView() 中给 title_text 赋值.
 */
public abstract class TitleView extends BaseView {
    protected TextView title_text;

    public TitleView(Context context) {
        super(context);
    }

    public TextView getTitle_text() {
        // Builds the view so initView has set title_text before it is returned.
        get_view();
        return title_text;
    }
}
