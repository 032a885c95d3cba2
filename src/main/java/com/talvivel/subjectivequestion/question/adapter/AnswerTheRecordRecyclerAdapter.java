/*
 * Shows answer-history records and reopens one for review when it is tapped. setRecords stores a
 * type code ("1", "2" or "3") with the list. bindViewHolder uses that code both for the subtitle
 * and, on a click, to choose which fields of the shared DoQuestionParameter to fill. A click reads
 * the parameter from the DoQuestionStateHolder singleton, fills it from the record and sets a
 * screen index. It then writes the parameter back and only after that calls
 * DoQuestionHelper.startAnswerToParseActivity.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;

import java.util.List;

/**
 * @Description 答题记录
 */
public class AnswerTheRecordRecyclerAdapter extends RecyclerView.Adapter {

    private List<AnswerTheRecordInfo.DataBean.RecordListBean> recordList;
    /**
     * The type code from setRecords; it is compared as a string, so only the exact values "1", "2"
     * and "3" match.
     */
    private String type;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnswerTheRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class AnswerTheRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private TextView subheadTv;
        private TextView countTv;
        private TextView timeTv;
        private TextView scoreTv;

        public AnswerTheRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.question_answer_the_record_recycler_item_title_tv);
            subheadTv = (TextView) itemView.findViewById(R.id.question_answer_the_record_recycler_item_subhead_tv);
            countTv = (TextView) itemView.findViewById(R.id.question_answer_the_record_recycler_item_count_tv);
            timeTv = (TextView) itemView.findViewById(R.id.question_answer_the_record_recycler_item_time_tv);
            scoreTv = (TextView) itemView.findViewById(R.id.question_answer_the_record_recycler_item_score_tv);
        }
    }

    public AnswerTheRecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_answer_the_record_recycler_item_layout, parent, false);
        return new AnswerTheRecordViewHolder(view);
    }

    public void bindViewHolder(AnswerTheRecordViewHolder holder, int position) {
        AnswerTheRecordInfo.DataBean.RecordListBean record = recordList.get(position);
        if (record != null) {
            //记录标题
            holder.titleTv.setText(record.getQuesTypeName());
            //记录数量
            String quesCount = record.getQuesCount();
            // The count is a string joined with the suffix, e.g. "12" gives "12道题".
            holder.countTv.setText(quesCount + "道题");
            //记录 - 副标题(二级标题 + 三级标题)
            StringBuilder subheadSb = new StringBuilder();
            subheadSb.append(record.getViewTypeName());
            // Only type "1" adds the course name, as in "view name · course name"; the other types
            // show the view type name alone.
            if (TextUtils.equals(type, "1")) {
                subheadSb.append(" · ");
                subheadSb.append(record.getCourseName());
            }
            holder.subheadTv.setText(subheadSb.toString());
            //记录时间
            holder.timeTv.setText(record.getAddTime());
            //记录分数(大于0则显示)
            if (record.getScore() > 0) {
                holder.scoreTv.setVisibility(View.VISIBLE);
            } else {
                holder.scoreTv.setVisibility(View.GONE);
            }
            int score = record.getScore();
            holder.scoreTv.setText("分数 " + score);
            //答题记录条目点击跳转处理
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parameter object is edited in place, so any field the chosen case does
                    // not set keeps the value it already had.
                    DoQuestionParameter parameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                    // Maps "1", "2" and "3" to 0, 1 and 2; any other code leaves -1, which matches
                    // no case, so the parameter is written back unchanged and the activity still
                    // starts.
                    int practiceType = -1;
                    switch (AnswerTheRecordRecyclerAdapter.this.type) {
                        case "1":
                            practiceType = 0;
                            break;
                        case "2":
                            practiceType = 1;
                            break;
                        case "3":
                            practiceType = 2;
                            break;
                    }
                    //0:章节练习,1:模拟考试,2:真题练习
                    switch (practiceType) {
                        case 0:
                            //章节练习
                            parameter.setQuesViewTypeId(record.getViewType());
                            parameter.setCourseID(record.getCourseID());
                            parameter.setViewType(record.getQuesType());
                            // Chapter practice sets screen index 3; both paper cases set 4 and
                            // differ only in the paper type string, "auto" or "paper".
                            DoQuestionStateHolder.getInstance().setScreenIndex(3);
                            break;
                        case 1:
                            //模拟考试
                            parameter.setPaperViewID(record.getPaperViewID());
                            parameter.setPaperType("auto");
                            DoQuestionStateHolder.getInstance().setScreenIndex(4);
                            break;
                        case 2:
                            //真题练习
                            parameter.setPaperViewID(record.getPaperViewID());
                            parameter.setPaperType("paper");
                            DoQuestionStateHolder.getInstance().setScreenIndex(4);
                            break;
                    }
                    // Stored in the holder before the activity is started.
                    DoQuestionStateHolder.getInstance().setDoQuestionParameter(parameter);
                    DoQuestionHelper.startAnswerToParseActivity(holder.itemView.getContext(), null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return recordList == null ? 0 : recordList.size();
    }

    /**
     * 考试记录
     *
     * @param type 1:章节练习,2:模拟考试,3:真题练习
     */
    public void setRecords(String type, List<AnswerTheRecordInfo.DataBean.RecordListBean> recordList) {
        this.type = type;
        this.recordList = recordList;
        notifyDataSetChanged();
    }
}
