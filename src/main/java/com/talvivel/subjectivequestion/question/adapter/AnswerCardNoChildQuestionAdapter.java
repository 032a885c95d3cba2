/*
 * Fills the answer-card grid for questions without child questions. Each cell shows a Chinese
 * ordinal for its position, is selected when an answer exists and shows an icon when marked.
 * Tapping a cell posts an AnswerCardJumpPosition with the question's ID and an empty child ID on
 * the default EventBus under "answer_card_jump_do_question_position". The case-analysis adapter
 * posts under the same tag, so a subscriber to it receives taps from both adapters.
 * setQuestionList stores the list by reference and refreshes the grid.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.model.entity.AnswerCardJumpPosition;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * @Description 答题卡-非案例分析题
 */
public class AnswerCardNoChildQuestionAdapter extends RecyclerView.Adapter {

    private ArrayList<QuestionInfo> questionList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnswerCardNoChildQuestionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class AnswerCardNoChildQuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView doQuestionTv;
        private ImageView markIv;

        public AnswerCardNoChildQuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            doQuestionTv = (TextView) itemView.findViewById(R.id.case_analysis_recycler_item_is_do_question_tv);
            markIv = (ImageView) itemView.findViewById(R.id.case_analysis_recycler_item_is_mark_iv);
        }
    }

    public AnswerCardNoChildQuestionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the cell keeps its root layout
        // attributes inside the grid.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_case_analysisi_item_recycler_item_layout, parent, false);
        return new AnswerCardNoChildQuestionViewHolder(view);
    }

    public void bindViewHolder(AnswerCardNoChildQuestionViewHolder holder, int position) {
        QuestionInfo questionInfo = questionList.get(position);
        if (questionInfo != null) {
            //标记
            int isMark = questionInfo.isMark();
            // Only an isMark of 1 shows the mark; any other value hides it.
            if (isMark == 1) {
                holder.markIv.setVisibility(View.VISIBLE);
            } else {
                holder.markIv.setVisibility(View.GONE);
            }
            //是否做题
            if (TextUtils.isEmpty(questionInfo.getUserAnswer()) || TextUtils.equals(questionInfo.getUserAnswer(), "null")) {
                holder.doQuestionTv.setSelected(false);
            } else {
                holder.doQuestionTv.setSelected(true);
            }
            // The zero-based position is passed as it is, while the case-analysis adapter adds one
            // before it converts.
            holder.doQuestionTv.setText(CommonUtils.toChineseOrdinal(position));
            // The listener is set again on each bind, so a recycled cell jumps to the question it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerCardJumpPosition answerCardJumpPosition = new AnswerCardJumpPosition();
                    answerCardJumpPosition.setGroupQuestionId(questionInfo.getQuestionID());
                    // An empty string, not null, is sent as the child ID for a question without
                    // children.
                    answerCardJumpPosition.setChildQuestionId("");
                    EventBus.getDefault().post(answerCardJumpPosition, "answer_card_jump_do_question_position");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return questionList == null ? 0 : questionList.size();
    }

    public void setQuestionList(ArrayList<QuestionInfo> questionList) {
        this.questionList = questionList;
        notifyDataSetChanged();
    }
}
