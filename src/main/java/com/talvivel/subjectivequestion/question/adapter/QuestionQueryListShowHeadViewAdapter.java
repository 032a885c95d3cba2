/*
 * Shows a list of plain title strings and reports which one was tapped. setTitles stores the list
 * and redraws. setOnItemClickListener stores the listener, which is read at tap time, so it can be
 * set before or after the data. Each row shows one string and passes its own view and position to
 * the listener.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;

import java.util.List;

public class QuestionQueryListShowHeadViewAdapter extends RecyclerView.Adapter {

    /**
     * Null until setTitles runs. getItemCount returns zero until then, so binding never reads a
     * null list.
     */
    private List<String> titles;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HeadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public HeadViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_question_query_list_show_head_view_item_layout, parent, false);
        return new HeadViewHolder(itemView);
    }

    public void bindHolder(HeadViewHolder holder, int position) {
        // Each string is shown exactly as given, with no null or empty check.
        holder.titleTv.setText(titles.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener){
                    // Gives the row's view and the position captured when it was bound. The caller
                    // maps the position back to its title.
                    clickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    public void setOnItemClickListener(ItemClickListener callback){
        clickListener = callback;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setTitles(List<String> data) {
        titles = data;
        notifyDataSetChanged();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTv;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.question_query_list_show_head_view_recycler_title_tv);
        }
    }
}
