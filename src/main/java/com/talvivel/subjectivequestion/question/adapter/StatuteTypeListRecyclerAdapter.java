/*
 * Shows law-library course categories with a term count each. setCourses stores the list and
 * triggers a full rebind. Each row is filled with the course name and a count label. Tapping a row
 * opens StatuteQueryListShowActivity with that course's name and ID, where its term list is shown.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.activity.StatuteQueryListShowActivity;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;

import java.util.List;

/**
 * 法规库：分类列表
 */

public class StatuteTypeListRecyclerAdapter extends RecyclerView.Adapter {
    //法规库分类列表数据实体类
    private List<GetCourseListForTerm.DataBean> courses;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns this adapter's
        // StatuteQueryViewHolder.
        bindViewHolder((StatuteQueryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public StatuteQueryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statute_type_list_recycler_item_layout, parent, false);
        return new StatuteQueryViewHolder(view);
    }

    public void bindViewHolder(final StatuteQueryViewHolder holder, int position) {
        // Only positions below getItemCount are bound, and that count is 0 while courses is null.
        // A null entry leaves the reused row's previous content and listener.
        final GetCourseListForTerm.DataBean course = courses.get(position);
        if (course != null) {
            holder.title.setText(course.getCourseName());         //设置title
            int i = course.getTermsCount();                  //词条个数
            // The count is turned into text and the unit is appended, e.g. 12 becomes "12条".
            String s = i+"";
            String unit = "条";
            String countText = s.concat(unit);               //字符串拼接
            holder.count.setText(countText);                  //设置文本
                                                            //item的监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and ID are read from the bound course when tapped. String.valueOf turns
                    // the ID into text, e.g. 7 becomes "7".
                    StatuteQueryListShowActivity.start(holder.itemView.getContext(), course.getCourseName(),
                            String.valueOf(course.getCourseID()));            //跳转到对应词条列表页
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses == null ? 0 : courses.size();
    }

    public void setCourses(List<GetCourseListForTerm.DataBean> courses) {
        this.courses = courses;
        // The list is kept by reference, so changes made to it later appear only after another
        // notify.
        notifyDataSetChanged();
    }

    public class StatuteQueryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;                            //词条类型标题
        private TextView count;                            //词条个数

        public StatuteQueryViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.question_statute_type_list_recycler_item_title_tv);
            count = (TextView) view.findViewById(R.id.question_statute_type_list_recycler_item_count_tv);
        }
    }
}
