/*
 * Lists the law terms attached to a question's answer analysis, one row per term showing its
 * content. Tapping a row opens LawTermDetailsActivity with that term object. setLawTermList swaps
 * in the list by reference and refreshes the rows; with no list set the count is zero.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.activity.LawTermDetailsActivity;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;

import java.util.List;

/**
 * @Description 答案解析-法条列表适配器
 */
public class AnswerParseChildFragmentRecyclerAdapter extends RecyclerView.Adapter {

    private List<InfoByQuestionID.DataBean.LawTermListBean> lawTermList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnswerParseChildFragmentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class AnswerParseChildFragmentViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public AnswerParseChildFragmentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.answer_parse_law_term_recycler_item_title_tv);
        }
    }

    public AnswerParseChildFragmentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_answer_parse_law_term_recycler_item_layout, parent, false);
        return new AnswerParseChildFragmentViewHolder(view);
    }

    public void bindViewHolder(AnswerParseChildFragmentViewHolder holder, int position) {
        InfoByQuestionID.DataBean.LawTermListBean lawTerm = lawTermList.get(position);
        if (lawTerm != null) {
            holder.titleTv.setText(lawTerm.getTermsContent());
            // The listener captures the term of this bind, and each bind replaces it, so a
            // recycled row opens the term it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LawTermDetailsActivity.start(holder.itemView.getContext(), lawTerm);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindViewHolder never runs before setLawTermList.
        return lawTermList == null ? 0 : lawTermList.size();
    }

    public void setLawTermList(List<InfoByQuestionID.DataBean.LawTermListBean> lawTermList) {
        this.lawTermList = lawTermList;
        notifyDataSetChanged();
    }
}
