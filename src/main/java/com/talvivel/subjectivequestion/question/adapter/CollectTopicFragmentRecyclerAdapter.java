/*
 * Lists the courses that hold the user's favourite questions. Each row shows a course name and its
 * question count, and taps on rows are reported. setCourses stores the list and redraws.
 * setOnItemClickListener can be called before or after setCourses, because the listener field is
 * read only when a row is tapped. A tap hands the clicked view and its position to the listener,
 * so the caller must look up the course itself.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.mall.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;

import java.util.List;

public class CollectTopicFragmentRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setCourses runs. getItemCount then reports zero rows, so bindHolder never reads a
     * null list.
     */
    private List<GetUserQuesFavListData.DataBean.CourseListBean> courses;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CollectTopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CollectTopicViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, because RecyclerView adds the row to the
        // list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.statute_type_list_recycler_item_layout, parent, false);
        return new CollectTopicViewHolder(itemView);
    }

    public void bindHolder(CollectTopicViewHolder holder, int position) {
        GetUserQuesFavListData.DataBean.CourseListBean bean = courses.get(position);
        if (bean != null) {
            holder.titleTv.setText(bean.getCourseName());
            // The count arrives as text and is shown unchanged with a fixed suffix, so "12"
            // becomes "12道题".
            String quesCount = bean.getQuesCount();
            holder.countTv.setText(quesCount + "道题");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is read at tap time, so a listener set after this row was
                    // bound still receives the tap.
                    if (null != clickListener) {
                        // Passes the position captured when this row was bound, not a course
                        // object. The caller indexes its own list with it.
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

    public void setOnItemClickListener(ItemClickListener callback) {
        clickListener = callback;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setCourses(List<GetUserQuesFavListData.DataBean.CourseListBean> data){
        courses = data;
        notifyDataSetChanged();
    }

    public class CollectTopicViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTv;
        private TextView countTv;

        public CollectTopicViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.question_statute_type_list_recycler_item_title_tv);
            countTv = itemView.findViewById(R.id.question_statute_type_list_recycler_item_count_tv);
        }
    }
}
