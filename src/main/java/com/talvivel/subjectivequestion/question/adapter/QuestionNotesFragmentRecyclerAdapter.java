/*
 * Lists courses that have question notes. Each row shows the course name and how many questions
 * the course holds, and taps on rows are reported. setCourses stores the list and redraws
 * everything. setOnItemClickListener only stores the listener, which is read when a tap happens. A
 * tap gives the listener the clicked view and the row position.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.mall.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;

import java.util.List;

public class QuestionNotesFragmentRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setCourses runs. getItemCount returns zero until then, so binding never reads a
     * null list.
     */
    private List<QuestionNotesInfo.DataBean.CourseListBean> courses;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnswerTheRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public AnswerTheRecordViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_notes_recycler_item_layout, parent, false);
        return new AnswerTheRecordViewHolder(itemView);
    }

    public void bindHolder(AnswerTheRecordViewHolder holder, int position) {
        QuestionNotesInfo.DataBean.CourseListBean bean = courses.get(position);
        if (bean != null) {

            holder.titleTv.setText(bean.getCourseName());
            // The count is an int here and is turned into text with a fixed suffix, so 5 is shown
            // as "5道题".
            int quesCount = bean.getQuesCount();
            holder.countTv.setText(quesCount + "道题");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after the rows are bound.
                    if (null != clickListener) {
                        // Passes the position captured at bind time. The caller looks up the
                        // course in its own list.
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setCourses(List<QuestionNotesInfo.DataBean.CourseListBean> data) {
        courses = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener callback) {
        clickListener = callback;
    }

    public class AnswerTheRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private TextView countTv;

        public AnswerTheRecordViewHolder(View itemView) {
            super(itemView);
            // Both views come from the row layout inflated in inflateHolder. The holder keeps them
            // so that binding does not search the layout again.
            titleTv = itemView.findViewById(R.id.question_notes_recycler_item_title_tv);
            countTv = itemView.findViewById(R.id.question_notes_recycler_item_count_tv);
        }
    }
}
