package com.talvivel.subjectivequestion.download.holder;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;

/**
 * 可展开
 */
public class ChapterViewHolder extends BaseViewHolder implements ExpandableItemViewHolder {


    /**
     * Holds the expand state flags under the name position; the overrides below only store and
     * return it.
     */
    private int position;

    @Override
    public int getExpandStateFlags() {
        return position;
    }

    @Override
    public void setExpandStateFlags(int position) {
        this.position = position;
    }

    @Override
    public ExpandableItemState getExpandState() {
        ExpandableItemState state = new ExpandableItemState();
        state.setFlags(position);
        return state;
    }
}
