/*
 * Abstract layer over TitleView with only a pass-through constructor.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class BaseTitleView extends TitleView {

    public BaseTitleView(Context context) {
        super(context);
    }
}
