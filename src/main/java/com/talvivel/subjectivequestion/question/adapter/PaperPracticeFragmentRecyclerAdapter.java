/*
 * Lists practice papers by name and reports a tap on one of them. setData stores the paper list
 * and the listener together and redraws. RecyclerView's create and bind calls go through
 * inflateHolder and bindHolder. A tap hands the row's view and position to the listener, which has
 * to map the position back to a paper.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;

import java.util.List;

public class PaperPracticeFragmentRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData runs. getItemCount returns zero until then, so bindHolder is never called
     * on a null list.
     */
    private List<QzCenterListBean.DataBean.PaperViewsBean> papers;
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
                .inflate(R.layout.paper_practice_fragment_recycler_adapter_item_layout, parent, false);
        return new SpecialExamViewHolder(itemView);
    }

    public void bindHolder(SpecialExamViewHolder holder, int position) {
        QzCenterListBean.DataBean.PaperViewsBean papersBean = papers.get(position);
        // A null entry gets no title and no listener from this bind.
        if (papersBean != null) {
            holder.titleTv.setText(papersBean.getPaperViewName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // Passes the holder's row view. Here that is the same view the click
                        // arrived on.
                        clickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return papers == null ? 0 : papers.size();
    }

    /**
     * A null list empties the view. A null callback makes taps do nothing, because onClick checks
     * for null.
     */
    public void setData(List<QzCenterListBean.DataBean.PaperViewsBean> data, ItemClickListener callback) {
        papers = data;
        clickListener = callback;
        notifyDataSetChanged();
    }

    public class SpecialExamViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public SpecialExamViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.paper_practice_fragment_recycler_adapter_item_title_tv);
        }
    }
}
