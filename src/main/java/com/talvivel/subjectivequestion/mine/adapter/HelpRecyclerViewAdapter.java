/*
 * Lists help-centre topics by title; tapping a row opens that topic's URL in the shared web view
 * page under the title "帮助中心". setItems replaces the whole list and refreshes every row, and until
 * it is called the list has no rows.
 */
package com.talvivel.subjectivequestion.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.mine.model.entity.AddressForHelpInfo;

import java.util.List;

public class HelpRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference as passed to setItems; null counts as zero rows.
     */
    private List<AddressForHelpInfo.DataBean> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds HelpRecyclerViewHolder
        // instances.
        bindHolder((HelpRecyclerViewHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public HelpRecyclerViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_recycler_item_layout,parent,false);
        return new HelpRecyclerViewHolder(view);
    }

    public void bindHolder(HelpRecyclerViewHolder holder,int position){
        AddressForHelpInfo.DataBean item = items.get(position);
        // A null entry skips binding, so the holder keeps whatever text and click listener it
        // already had.
        if(item!=null){
            holder.contentText.setText(item.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this item, so each row opens its own URL.
                    CommonWebViewActivity.start(holder.itemView.getContext(),item.getUrl(),"帮助中心",true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<AddressForHelpInfo.DataBean> items) {
        this.items = items;
        // Every row is rebound, since no finer change is reported.
        notifyDataSetChanged();
    }

    public class HelpRecyclerViewHolder extends RecyclerView.ViewHolder{
        private TextView contentText;
        public HelpRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            contentText = itemView.findViewById(R.id.help_recycler_item_content_tv);
        }
    }
}
