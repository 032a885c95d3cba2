/*
 * Row holder that caches child views by id, so each id walks the row's view tree once and later
 * calls read from a SparseArray.
 */
package com.talvivel.subjectivequestion.live.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：RecycleView ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    private View rootView;

    /**
     * itemView: 整个布局对象
     *
     * @param itemView
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * 通过id查找textView
     * @param viewId
     * @return
     */
    public TextView getTextView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 通过id查找View
     * @param viewId
     * @param <V>
     * @return
     */
    protected <V extends View> V findCachedView(int viewId) {
        // A view that is not found is stored as null, which the next call cannot tell from a
        // missing entry, so the search repeats. A wrong V fails with ClassCastException at the
        // caller.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

}
