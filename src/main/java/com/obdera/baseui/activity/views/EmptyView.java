/*
 * Empty-state view: a BaseErrorView with a message, a button and a settable click handler.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

public abstract class EmptyView extends BaseErrorView {

    public EmptyView(Context context) {
        super(context);
    }
}
