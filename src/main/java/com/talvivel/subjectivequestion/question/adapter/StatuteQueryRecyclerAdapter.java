/*
 * Shows law-term entries in a RecyclerView. setTerms stores the caller's list and asks for a full
 * rebind; onCreateViewHolder inflates one item layout into a StatuteQueryViewHolder;
 * onBindViewHolder sets the entry text and shows the video row only when the entry has a video
 * URL. Tapping an entry with a non-empty video URL opens VideoAnalysisActivity with that URL, and
 * taps on other entries do nothing.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.activity.VideoAnalysisActivity;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;

import java.util.List;

/**
 * 法规库：词条查询
 */

public class StatuteQueryRecyclerAdapter extends RecyclerView.Adapter {

    //法规库词条查询数据实体类
    private List<GetLawTermsListData.DataBean> terms;

    /**
     * The cast holds because onCreateViewHolder only returns StatuteQueryViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StatuteQueryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public StatuteQueryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statute_query_recycler_item_layout, parent, false);
        return new StatuteQueryViewHolder(view);
    }

    public void bindViewHolder(StatuteQueryViewHolder holder, int position) {
        // Binding is only requested for positions below getItemCount, which is 0 while terms is
        // null. A null entry leaves the recycled row's old text, visibility and listener in place.
        final GetLawTermsListData.DataBean term = terms.get(position);
        if (term != null) {
            holder.title.setText(term.getTermsContent());            //设置title
            // TextUtils.isEmpty treats null and "" alike, so both hide the video row. Both
            // branches set visibility because holders are reused across rows.
            if (TextUtils.isEmpty(term.getTermsVideoUrl())) {
                holder.videoLayout.setVisibility(View.GONE);         //视频解析不显示
            } else {
                holder.videoLayout.setVisibility(View.VISIBLE);
            }
            // A new listener replaces the old one on each bind, so a reused row never opens a
            // previous entry's video.
            holder.itemView.setOnClickListener(new View.OnClickListener() {      //item的监听
                @Override
                public void onClick(View v) {
                    //跳转到视频播放页
                    if (!TextUtils.isEmpty(term.getTermsVideoUrl())) {
                        // The URL is checked again at tap time, so rows without a video ignore
                        // taps even though they have a listener.
                        VideoAnalysisActivity.start(holder.itemView.getContext(),term.getTermsVideoUrl());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return terms == null ? 0 : terms.size();
    }

    public void setTerms(List<GetLawTermsListData.DataBean> terms) {
        this.terms = terms;
        // The list is kept by reference, not copied. Later edits to it show only after another
        // notify.
        notifyDataSetChanged();
    }

    public class StatuteQueryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;                      //词条内容
        private RelativeLayout videoLayout;          //视频解析

        public StatuteQueryViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.question_statute_query_recycler_item_title_tv);
            videoLayout = (RelativeLayout) view.findViewById(R.id.question_statute_query_recycler_item_video_resolution_layout);
        }
    }
}
