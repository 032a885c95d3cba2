package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class TitleBarView extends BaseTitleView {

    public TitleBarView(Context context) {
        super(context);
    }
}
