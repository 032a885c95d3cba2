/*
 * Error-state view, built on BaseLoadingView and so carrying the button click setter.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class ErrorView extends BaseLoadingView {

    public ErrorView(Context context) {
        super(context);
    }
}
