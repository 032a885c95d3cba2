/*
 * Shows a list of feed-type labels, with one label highlighted, and reports which label was
 * tapped. setFeedTypes supplies the labels, and setSelectedPosition moves the highlight. Both
 * methods redraw every row. A tap only gives the listener its position. The highlight moves only
 * when the caller passes that position back through setSelectedPosition.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.mall.view.ItemClickListener;

import java.util.List;

public class DoQuestionFeedRecyclerAdapter extends RecyclerView.Adapter {

    private List<String> feedTypes;
    private ItemClickListener clickListener;
    /**
     * Starts at 0, so the first label is highlighted until setSelectedPosition is called. A value
     * outside the list highlights no label.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestionFeedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public QuestionFeedViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.do_question_feed_type_recycler_adapter_item_layout, parent, false);
        return new QuestionFeedViewHolder(itemView);
    }

    public void bindHolder(QuestionFeedViewHolder holder, int position) {
        // feedTypes is non-null here, because getItemCount returns zero while it is null.
        String feedType = feedTypes.get(position);
        holder.titleTv.setText(feedType);
        // Each bind sets the state in both directions, so a recycled view that was highlighted
        // before gets cleared.
        if (position == selectedPosition) {
            holder.titleTv.setSelected(true);
        } else {
            holder.titleTv.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    // Only reports the tap. The highlight stays where it is until
                    // setSelectedPosition is called.
                    clickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return feedTypes == null ? 0 : feedTypes.size();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row, because both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    public void setFeedTypes(List<String> data) {
        feedTypes = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public class QuestionFeedViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public QuestionFeedViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.do_question_feed_type_recycler_item_tv);
        }

    }
}
