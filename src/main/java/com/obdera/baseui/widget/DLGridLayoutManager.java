/*
 * GridLayoutManager subclass with only the context-and-span-count constructor; it adds no
 * behavior.
 */
package com.obdera.baseui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class DLGridLayoutManager extends GridLayoutManager {

    public DLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
