/*
 * Lists study records, each row showing a media tag image, the course-ware name, the video name
 * and an update time. A tap passes the record to the listener given in the constructor. The
 * adapter owns its own list: setRecords clears it and copies the given records in, addRecords
 * appends to it, and both rebind every row. Because elements are copied into this list, later
 * changes to the caller's list do not show here.
 */
package com.talvivel.subjectivequestion.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.study.model.entity.StudyRecorderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录适配器
 */
public class StudyRecorderRecyclerAdapter extends RecyclerView.Adapter<StudyRecorderRecyclerAdapter.StudyRecoderViewHolder> {
    /**
     * Created empty here, so getItemCount is zero before any records arrive.
     */
    private List<StudyRecorderInfo.DataBean.RecordListBean> recordList = new ArrayList<>();
    private RecordClickListener listener;
    private Context context;

    public StudyRecorderRecyclerAdapter(RecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends after the existing rows; for example 10 shown plus 5 added gives 15 rows. A null
     * argument throws from addAll.
     */
    public void addRecords(List<StudyRecorderInfo.DataBean.RecordListBean> recordList) {
        this.recordList.addAll(recordList);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the given records.
     */
    public void setRecords(List<StudyRecorderInfo.DataBean.RecordListBean> recordList) {
        if (null != this.recordList) {
            this.recordList.clear();
        }
        this.recordList.addAll(recordList);
        notifyDataSetChanged();
    }


    @Override
    public StudyRecoderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured for GlideUtil, which loads the tag image in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.study_recoder_recycler_item_layout, parent, false);
        return new StudyRecoderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudyRecoderViewHolder holder, int position) {
        final StudyRecorderInfo.DataBean.RecordListBean record = recordList.get(position);
        // A null entry binds nothing.
        if (record != null) {
            // Only isFree equal to 1 gets the video tag; every other value, 0 included, gets the
            // audio tag.
            if (record.getIsFree() == 1) {//video
                GlideUtil.loadResourceImage(context,holder.tagIcon, R.mipmap.study_video_tag, R.mipmap.study_video_tag);
            } else {//audio
                GlideUtil.loadResourceImage(context,holder.tagIcon, R.mipmap.study_audio_tag, R.mipmap.study_audio_tag);
            }
            holder.titleView.setText(record.getCwareName());
            holder.descriptionView.setText(record.getVideoName());
            holder.timeView.setText(record.getUpdateTime());
            // rowView is the whole item view, so a tap anywhere on the row reports the record
            // bound at this position.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecordClick(record);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return recordList == null ? 0 : recordList.size();
    }

    public static class StudyRecoderViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public ImageView tagIcon;
        public TextView titleView;
        public TextView descriptionView;
        public TextView timeView;

        public StudyRecoderViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            tagIcon = (ImageView) itemView.findViewById(R.id.study_recoder_media_tag);
            titleView = (TextView) itemView.findViewById(R.id.study_recoder_media_title);
            descriptionView = (TextView) itemView.findViewById(R.id.study_recoder_media_description);
            timeView = (TextView) itemView.findViewById(R.id.study_recoder_media_data);
        }
    }

    /**
     * Receives the tapped record object itself, not its position.
     */
    public interface RecordClickListener {
        void onRecordClick(StudyRecorderInfo.DataBean.RecordListBean record);
    }
}
