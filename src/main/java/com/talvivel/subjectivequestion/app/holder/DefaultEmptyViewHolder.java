/*
 * Placeholder holder for view types that have no dedicated row; binding does nothing, so the
 * inflated layout is shown as it is.
 */
package com.talvivel.subjectivequestion.app.holder;

import android.view.View;

import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;

/**
 * Description: 默认的空布局
 */
public class DefaultEmptyViewHolder extends HomePageRecyclerViewHolder {
    public DefaultEmptyViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void bindData(int viewType, HomePageViewHolderData data) {

    }
}
