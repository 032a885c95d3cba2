/*
 * Abstract layer over TitleBarView with only a pass-through constructor.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class BaseTitleBar extends TitleBarView {

    public BaseTitleBar(Context context) {
        super(context);
    }
}
