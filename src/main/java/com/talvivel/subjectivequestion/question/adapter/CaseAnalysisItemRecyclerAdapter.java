/*
 * Shows one numbered cell for each question of a case and reports taps on a cell. The owner calls
 * setData with the case ID, the question list and a PairCallback. That call stores all three and
 * redraws the grid. RecyclerView then asks for rows through onCreateViewHolder and
 * onBindViewHolder, which forward to inflateHolder and bindHolder. Each cell is numbered from one
 * and shown as selected when its question has an answer. A tap passes the case ID and that
 * question's ID to the callback.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.view.PairCallback;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

public class CaseAnalysisItemRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData runs. getItemCount then returns zero, so bindHolder is never called while
     * this list is null.
     */
    private ArrayList<QuestionInfo> questions;
    /**
     * Not shown anywhere. It is only handed back with every click.
     */
    private String caseId;
    private PairCallback clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CaseAnalysisItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CaseAnalysisItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_case_analysisi_item_recycler_item_layout, parent, false);
        return new CaseAnalysisItemViewHolder(itemView);
    }

    public void bindHolder(CaseAnalysisItemViewHolder holder, int position) {
        QuestionInfo questionInfo = questions.get(position);
        // A null entry skips the display steps. Its tap listener below then does nothing.
        if (questionInfo != null) {

            //是否收藏
            holder.markIv.setVisibility(View.GONE);
            //是否做过此题
            if (TextUtils.isEmpty(questionInfo.getUserAnswer()) || TextUtils.equals(questionInfo.getUserAnswer(), "null")) {
                // An empty answer and the literal text "null" both count as not done, so the
                // number stays unselected. Any other text selects it.
                holder.doQuestionTv.setSelected(false);
            } else {
                holder.doQuestionTv.setSelected(true);
            }
            // Positions start at zero, so the third row shows 3.
            holder.doQuestionTv.setText(String.valueOf(position + 1));
        }

        // The listener is attached even when the entry is null. The null check inside it then
        // makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener && null != questionInfo) {
                    // Reports the question ID rather than the row position, so the caller does not
                    // need the list.
                    clickListener.onResult(caseId, questionInfo.getQuestionID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Replaces the case ID, the list and the callback together, then redraws every row.
     */
    public void setData(String caseId, ArrayList<QuestionInfo> questions, PairCallback callback) {
        this.caseId = caseId;
        this.questions = questions;
        clickListener = callback;
        notifyDataSetChanged();
    }

    public class CaseAnalysisItemViewHolder extends RecyclerView.ViewHolder {

        private TextView doQuestionTv;
        private ImageView markIv;

        public CaseAnalysisItemViewHolder(View itemView) {
            super(itemView);
            doQuestionTv = itemView.findViewById(R.id.case_analysis_recycler_item_is_do_question_tv);
            markIv = itemView.findViewById(R.id.case_analysis_recycler_item_is_mark_iv);
        }
    }
}
