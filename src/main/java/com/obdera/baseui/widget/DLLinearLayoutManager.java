/*
 * LinearLayoutManager subclass with only the context constructor, adding no behavior.
 */
package com.obdera.baseui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class DLLinearLayoutManager extends LinearLayoutManager {

    public DLLinearLayoutManager(Context context) {
        super(context);
    }
}
