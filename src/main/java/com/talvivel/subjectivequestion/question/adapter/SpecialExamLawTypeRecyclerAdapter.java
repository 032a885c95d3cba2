/*
 * Shows law-course options as labels and highlights each one whose bean is flagged as selected.
 * Taps on labels are reported. setData stores the list and the listener together and redraws. The
 * adapter never changes a bean's flag. A tap only gives the listener the view and the position,
 * and the highlight changes once the caller updates the flags and redraws.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.model.entity.GetOptionsData;

import java.util.List;

public class SpecialExamLawTypeRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData runs. getItemCount returns zero until then.
     */
    private List<GetOptionsData.DataBean.CourseListBean> lawTypes;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpecialExamViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public SpecialExamViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.special_exam_type_recycler_adapter_item_layout, parent, false);
        return new SpecialExamViewHolder(itemView);
    }

    public void bindHolder(SpecialExamViewHolder holder, int position) {
        GetOptionsData.DataBean.CourseListBean bean = lawTypes.get(position);
        if (bean != null) {
            holder.titleTv.setText(bean.getCourseName());
            // The selected state is read from the bean on every bind. Several rows can be
            // highlighted at once if several beans are flagged.
            holder.titleTv.setSelected(bean.isSelect());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // Only reports the tap. The flag and the highlight stay as they are until
                        // the caller changes the data and redraws.
                        clickListener.onItemClick(holder.itemView, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return lawTypes == null ? 0 : lawTypes.size();
    }

    /**
     * Replaces the list and the listener together, then redraws. Calling it again after changing
     * the flags updates the highlights.
     */
    public void setData(List<GetOptionsData.DataBean.CourseListBean> data, ItemClickListener callback) {

        lawTypes = data;
        clickListener = callback;
        notifyDataSetChanged();
    }

    public class SpecialExamViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public SpecialExamViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.special_exam_type_recycler_item_tv);
        }
    }
}
