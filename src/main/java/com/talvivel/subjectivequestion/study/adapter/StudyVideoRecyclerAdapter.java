/*
 * Lists courses with a cover image, title and teacher name, and opens a course screen when a row
 * is tapped. setCourses stores both the list and a type string, and the type decides the target. A
 * type of "2" starts LiveChapterActivity with the course id; anything else starts
 * CoursePlayerActivity with the cw id and the course-ware id as text. The list is held by
 * reference, and every setCourses call rebinds all rows.
 */
package com.talvivel.subjectivequestion.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;
import com.talvivel.subjectivequestion.study.activity.LiveChapterActivity;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;

import java.util.List;

public class StudyVideoRecyclerAdapter extends RecyclerView.Adapter<StudyVideoRecyclerAdapter.StudyVideoViewHolder>{
    /**
     * Null until setCourses runs, which getItemCount reports as zero rows.
     */
    private List<GetCourseListData.DataBean> courses;
    /**
     * Compared with "2" at click time; null or any other value takes the player route.
     */
    private String type;
    /**
     * Captured in onCreateViewHolder for dp conversion and for starting activities.
     */
    private Context context;

    @Override
    public StudyVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.study_video_fragment_recycler_item_layout, parent, false);
        return new StudyVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudyVideoViewHolder holder, int position) {
        final GetCourseListData.DataBean course = courses.get(position);
        if (course != null) {
            holder.titleView.setText(course.getSelCourseTitle());
            // A null teacher name shows as the text null after the prefix, by Java string
            // concatenation.
            holder.nameView.setText("讲师: " + course.getTeacherName());
            // 4 dp is converted to pixels for the device's density before being handed to
            // GlideUtil, so the value scales across screens.
            GlideUtil.loadImage(holder.coverView, course.getLogo(), R.mipmap.study_list_pic, CommonUtils.dp2px(context,4.0F));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(type, "2")) {
                        LiveChapterActivity.start(context, course.getCourseID());
                    } else {
                        // getCwareID is turned into a String here, while getCwID is passed as
                        // returned.
                        CoursePlayerActivity.start(context, course.getCwID(), String.valueOf(course.getCwareID()));
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {

        return (courses == null) ? 0 : courses.size();
    }

    public class StudyVideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView nameView;
        public StudyVideoViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.study_video_fragment_icon_iv);
            titleView = (TextView) itemView.findViewById(R.id.study_video_fragment_title_tv);
            nameView = (TextView) itemView.findViewById(R.id.study_video_fragment_name_tv);
        }

    }
    /**
     * Click handlers read type when tapped, so a new value applies to every row at once.
     */
    public void setCourses(List<GetCourseListData.DataBean> courses, String type) {
        this.courses = courses;
        this.type = type;
        notifyDataSetChanged();
    }
}
