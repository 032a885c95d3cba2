/*
 * Common base for the home page list holders: each subclass fills its own views in bindData, which
 * receives the row's view type and its data.
 */
package com.talvivel.subjectivequestion.app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;

/**
 * Description: 基础的ViewHolder
 */
public abstract class HomePageRecyclerViewHolder<T extends HomePageViewHolderData> extends RecyclerView.ViewHolder {

    public HomePageRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /*绑定数据*/
    public abstract void bindData(int viewType, HomePageViewHolderData data);

}
