/*
 * Shows the home page's class-video items as a RecyclerView list. setData swaps in a course list
 * and redraws every row. Each row loads its cover image and time text, and a tap opens the course
 * player for that item. The player is started with the context saved when the holders were
 * created.
 */
package com.talvivel.subjectivequestion.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;

import java.util.List;

/**
 *
 * 首页：课堂视频item列表
 */

public class HomeClassVideoHolderRecyclerAdapter extends RecyclerView.Adapter<HomeClassVideoHolderRecyclerAdapter.ViewHolder> {

    private List<GetCourseListData.DataBean> dataList;
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the click handler, which runs later, outside this callback, and needs a context
        // to start the player.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_class_video_recycler_item_layout,parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding only runs while getItemCount is above zero, and that needs a non-null list, so
        // dataList is set here.
        GlideUtil.loadImage(holder.coverView,dataList.get(position).getLogo(),R.mipmap.study_list_pic,12);
        holder.timeText.setText(dataList.get(position).getAddTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second id is turned into a string by appending an empty string, while the
                // first id is passed as it is.
                CoursePlayerActivity.start(context,dataList.get(position).getCwID(),dataList.get(position).getCwareID()+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every row.
     */
    public void setData(List<GetCourseListData.DataBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.class_video_holder_recycler_item_iv);
            timeText = itemView.findViewById(R.id.class_video_holder_recycler_item_tv);
        }
    }
}
