/*
 * Binds hot-news items on the home page. Each row shows a cover, a title whose colour marks
 * whether the item was read, and a label chosen by article type. Taps are not handled here: each
 * one is passed with the row position to the listener set through setOnItemClickListener, and
 * nothing happens if none is set. setData replaces the whole list and refreshes every row.
 */
package com.talvivel.subjectivequestion.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.common.util.GlideUtil;

import java.util.List;

/**
 *
 * 首页：热点item列表
 */

public class HomePageHotNewsHolderRecyclerAdapter extends RecyclerView.Adapter<HomePageHotNewsHolderRecyclerAdapter.ViewHolder> {

    private List<HomeNews.ListBean> dataList;
    private Context context;
    private ItemClickListener itemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_holder_recycler_item_layout,parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeNews.ListBean bean = dataList.get(position);
        // A null entry leaves the recycled holder's views as they were for their previous item,
        // but the click handler below is still attached.
        if (bean != null) {
            GlideUtil.loadImage(holder.coverView,bean.getNewsImage(),R.mipmap.study_list_pic,8);
            holder.titleView.setText(bean.getTitle());
            // Article type "1" gets the new_info label, and any other value, including null, gets
            // hot_info. Calling equals on the literal keeps a null type from throwing.
            if ("1".equals(bean.getArticleType())) {
                holder.userView.setText(R.string.new_info);
            } else {
                holder.userView.setText(R.string.hot_info);
            }
            // Both branches set a colour, so a recycled row never keeps the read colour of an item
            // bound before it.
            if (bean.getIsRead()) {
                holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.color_999999));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.black));
            }

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Hands back the position this row was bound at, and the caller looks up the
                    // item itself.
                    itemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<HomeNews.ListBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView titleView;
        private final TextView userView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.home_page_hot_news_holder_recycler_item_iv);
            titleView = itemView.findViewById(R.id.hot_news_item_title_tv);
            userView = itemView.findViewById(R.id.hot_news_item_user_tv);
        }
    }
}
