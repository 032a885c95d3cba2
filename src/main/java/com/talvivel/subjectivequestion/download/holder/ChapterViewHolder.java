/*
 * Keeps the expand-state flags that the expandable RecyclerView library sets on a chapter row, and
 * hands them back either as the raw int or wrapped in an ExpandableItemState.
 */
package com.talvivel.subjectivequestion.download.holder;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;

/**
 * 可展开
 */
public class ChapterViewHolder extends BaseViewHolder implements ExpandableItemViewHolder {

    public ChapterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Holds the expand state flags; the overrides below only store and return it.
     */
    private int expandStateFlags;

    @Override
    public int getExpandStateFlags() {
        return expandStateFlags;
    }

    @Override
    public void setExpandStateFlags(int expandStateFlags) {
        this.expandStateFlags = expandStateFlags;
    }

    /**
     * Builds a fresh state object on every call from the stored int, so changing the returned
     * object leaves the stored flags as they were.
     */
    @Override
    public ExpandableItemState getExpandState() {
        ExpandableItemState state = new ExpandableItemState();
        state.setFlags(expandStateFlags);
        return state;
    }
}
