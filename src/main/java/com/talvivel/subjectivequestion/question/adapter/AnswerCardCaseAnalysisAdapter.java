/*
 * Builds the answer-card rows for case-analysis questions. Each row shows a Chinese-numbered
 * title, a mark icon and a nested five-column grid of that question's child questions. Each grid
 * gets a CaseAnalysisItemRecyclerAdapter with the group question ID and this adapter as its
 * PairCallback, so a tapped child comes back through onResult. onResult posts an
 * AnswerCardJumpPosition on the default EventBus under the tag
 * "answer_card_jump_do_question_position". Until setQuestionList is called the item count is zero.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLGridLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.view.PairCallback;
import com.talvivel.subjectivequestion.question.model.entity.AnswerCardJumpPosition;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * @Description 答题卡-案例分析题
 */
public class AnswerCardCaseAnalysisAdapter extends RecyclerView.Adapter implements PairCallback {

    /**
     * Held by reference, not copied; the rows refresh only when setQuestionList calls
     * notifyDataSetChanged.
     */
    private ArrayList<QuestionInfo> questionList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnswerCardCaseAnalysisViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class AnswerCardCaseAnalysisViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private ImageView isMarkIv;
        private RecyclerView recyclerView;

        public AnswerCardCaseAnalysisViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.answer_card_case_analysis_recycler_item_title_tv);
            isMarkIv = (ImageView) itemView.findViewById(R.id.answer_card_case_analysis_recycler_item_isMark_iv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.answer_card_case_analysis_recycler_item_RecyclerView);
        }
    }

    public AnswerCardCaseAnalysisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout attributes on the item layout's root are not
        // applied.
        View view = View.inflate(parent.getContext(),
                R.layout.adapter_answer_card_case_analysis_item_layout, null);
        return new AnswerCardCaseAnalysisViewHolder(view);
    }

    public void bindViewHolder(AnswerCardCaseAnalysisViewHolder holder, int position) {
        QuestionInfo questionInfo = questionList.get(position);
        // A new layout manager and adapter are made on every bind, so a recycled holder never
        // keeps the previous question's grid; they are attached even when questionInfo is null,
        // and then no data is set on them.
        holder.recyclerView.setLayoutManager(new DLGridLayoutManager(holder.itemView.getContext(), 5));
        CaseAnalysisItemRecyclerAdapter adapter = new CaseAnalysisItemRecyclerAdapter();
        holder.recyclerView.setAdapter(adapter);
        if (questionInfo != null) {
            int isMark = questionInfo.isMark();
            holder.titleTv.setVisibility(View.VISIBLE);
            // Only an isMark of 1 shows the icon; any other value hides it.
            if (isMark == 1) {
                holder.isMarkIv.setVisibility(View.VISIBLE);
            } else {
                holder.isMarkIv.setVisibility(View.GONE);
            }
            adapter.setData(questionInfo.getQuestionID(), questionInfo.getChildQuestionList(), this);
            // Titles count from one: position 2 becomes the string "3", which toChineseNumber
            // converts before it is framed as 第…题.
            String no = CommonUtils.toChineseNumber(String.valueOf(position + 1));
            holder.titleTv.setText("第" + no + "题");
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

    /**
     * 案例分析题子题点击回调,通过EventBus跳转
     */
    @Override
    public void onResult(String groupQuestionId, String childQuestionId) {
        //案例分析题
        AnswerCardJumpPosition answerCardJumpPosition = new AnswerCardJumpPosition();
        // Both the group and the child ID are sent, so a subscriber to the tag can jump to one
        // sub-question; the non-case adapter sends an empty child ID instead.
        answerCardJumpPosition.setGroupQuestionId(groupQuestionId);
        answerCardJumpPosition.setChildQuestionId(childQuestionId);
        EventBus.getDefault().post(
                answerCardJumpPosition,
                "answer_card_jump_do_question_position");
    }
}
