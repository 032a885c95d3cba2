/*
 * Top level of the answer card: one row per QuestionTypeInfo, with the type name as its title and
 * a nested RecyclerView of that type's questions. Each bind looks only at the first question of
 * the type. If that question has children, the whole type goes into AnswerCardCaseAnalysisAdapter
 * in a vertical list; otherwise it goes into AnswerCardNoChildQuestionAdapter in a five-column
 * grid. Both nested adapters post their taps themselves, so this adapter has no click handling.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionTypeInfo;

import java.util.ArrayList;

/**
 * @Description 答题卡-外层列表
 */
public class AnswerCardOuterRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; setTypeList is the only way to refresh the rows.
     */
    private ArrayList<QuestionTypeInfo> typeList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnswerCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class AnswerCardViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private RecyclerView recyclerView;

        public AnswerCardViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.answer_card_view_holder_an_li_fen_xi_title_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.answer_card_view_holder_an_li_fen_xi_recyclerView);
        }
    }

    public AnswerCardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_question_answer_card_view_holder_an_li_fen_xi_layout, parent, false);
        return new AnswerCardViewHolder(view);
    }

    public void bindViewHolder(AnswerCardViewHolder holder, int position) {
        QuestionTypeInfo info = typeList.get(position);
        if (info != null) {
            holder.titleTv.setText(info.getViewTypeName());
            ArrayList<QuestionInfo> questionList = info.getQuestionList();
            // A row whose question list is null or empty gets its title set and no nested list.
            if (questionList != null && questionList.size() > 0) {
                // Only the first question picks the layout, so a type is treated as all one kind:
                // if question 0 has two children, every question of the type is drawn as a
                // case-analysis row, even one with none.
                QuestionInfo questionInfo = questionList.get(0);
                if (questionInfo.getChildQuestionList() != null && questionInfo.getChildQuestionList().size() != 0) {
                    //案例分析题
                    holder.recyclerView.setLayoutManager(new DLLinearLayoutManager(holder.itemView.getContext()));
                    AnswerCardCaseAnalysisAdapter adapter = new AnswerCardCaseAnalysisAdapter();
                    holder.recyclerView.setAdapter(adapter);
                    adapter.setQuestionList(info.getQuestionList());
                } else {
                    //非案例分析题
                    holder.recyclerView.setLayoutManager(new DLGridLayoutManager(holder.itemView.getContext(), 5));
                    AnswerCardNoChildQuestionAdapter adapter = new AnswerCardNoChildQuestionAdapter();
                    holder.recyclerView.setAdapter(adapter);
                    adapter.setQuestionList(info.getQuestionList());
                }
            } else {
                // Clearing the adapter stops a recycled row from still showing another type's
                // questions.
                holder.recyclerView.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return typeList == null ? 0 : typeList.size();
    }

    public void setTypeList(ArrayList<QuestionTypeInfo> typeList) {
        this.typeList = typeList;
        notifyDataSetChanged();
    }
}
