/*
 * Drives the home page's main list, whose rows are built by a HomePageViewHolderFactory from each
 * item's view type. The adapter only supplies types and data and leaves layout and binding to the
 * holders. setData replaces the list and refreshes every row.
 */
package com.talvivel.subjectivequestion.app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.app.holder.HomePageRecyclerViewHolder;
import com.talvivel.subjectivequestion.app.holder.HomePageViewHolderFactory;
import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;

import java.util.ArrayList;

/**
 *
 * 首页：主列表适配器
 */

public class HomePageRecyclerAdapter extends RecyclerView.Adapter<HomePageRecyclerViewHolder> {

    private HomePageViewHolderFactory viewHolderFactory;
    private ArrayList<HomePageViewHolderData> dataList;

    public HomePageRecyclerAdapter(HomePageViewHolderFactory viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public HomePageRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomePageRecyclerViewHolder holder, int position) {
        // The same type that picked the holder in onCreateViewHolder is passed to bindData, so the
        // holder knows which kind of row it is filling.
        int viewItemType = getItemViewType(position);
        HomePageViewHolderData data = dataList.get(position);
        holder.bindData(viewItemType, data);
    }

    @Override
    public int getItemViewType(int position) {
        boolean havePosition = (dataList != null) && (dataList.size() > position);
        // Falls back to type 0 when no list is set or the position is past the end of the list.
        return havePosition ? dataList.get(position).getViewType() : 0;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(ArrayList<HomePageViewHolderData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

}
