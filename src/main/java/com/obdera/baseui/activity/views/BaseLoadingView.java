/*
 * Abstract layer over BaseErrorView with only a pass-through constructor.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class BaseLoadingView extends BaseErrorView {

    public BaseLoadingView(Context context) {
        super(context);
    }
}
