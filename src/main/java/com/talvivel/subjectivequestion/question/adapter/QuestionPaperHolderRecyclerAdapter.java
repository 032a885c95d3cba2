/*
 * Shows question categories and, on a tap, opens the screen that the mode given to setData
 * selects. Each row shows a name, a subtitle and an image. The count view is filled in but stays
 * hidden. A tap first checks login. If the user is not logged in, it asks for login and stops.
 * Otherwise mode 1 opens the special exam screen, mode 2 writes the category ID into the shared
 * do-question state and starts answering, and mode 3 opens paper practice. Any other mode makes
 * the tap do nothing.
 */
package com.talvivel.subjectivequestion.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.question.activity.PaperPracticeActivity;
import com.talvivel.subjectivequestion.question.activity.SpecialExamActivity;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;

import java.util.List;

public class QuestionPaperHolderRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData runs. getItemCount reports zero until then.
     */
    private List<QuestionHomeListData.DataBean.QuestionListBean> questions;
    /**
     * Chooses what a tap opens. Only 1, 2 and 3 are handled, and any other value leaves taps
     * without effect. It is 0 until setData runs.
     */
    private int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PaperRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public PaperRecyclerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_fragment_holder_adapter_item_layout, parent, false);
        return new PaperRecyclerViewHolder(itemView);
    }

    public void bindHolder(PaperRecyclerViewHolder holder, int position) {
        QuestionHomeListData.DataBean.QuestionListBean bean = questions.get(position);
        // Hidden before the null check, so every row has its count hidden, including a row with a
        // null entry. The count text set below is never visible while this holds.
        holder.countTv.setVisibility(View.GONE);
        if (bean != null) {
            holder.nameTv.setText(bean.getQzTypeName());
            // The int count is turned into text, for example 8 becomes "8".
            holder.countTv.setText(String.valueOf(bean.getQzTypeCount()));
            // Passes the category image URL and a placeholder drawable resource to GlideUtil for
            // labelIv.
            GlideUtil.loadImageWithPlaceholder(holder.itemView.getContext(),
                    holder.labelIv, bean.getQzTypeUrl(), R.mipmap.qb_discuss);

            holder.subheadTv.setText(bean.getQzTypeDes());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Login is checked when the row is tapped, not when it is bound, so a login
                    // made in between is taken into account.
                    if (!PageExtra.isLogin()) {
                        LoginManager.requireLogin(holder.itemView.getContext());
                        return;
                    }
                    // mode is read at tap time. A later setData with a new mode changes what rows
                    // that are already bound open.
                    switch (mode) {
                        case 1:
                            //专项练习
                            SpecialExamActivity.start(holder.itemView.getContext(),
                                    bean.getQzTypeName(), String.valueOf(bean.getQzTypeId()));
                            break;
                        case 2:
                            //做题
                            DoQuestionParameter parameter =
                                    DoQuestionStateHolder.getInstance().getDoQuestionParameter();
                            // Takes the current shared parameter, puts this category's ID into it
                            // as the paper view ID, and stores it back.
                            parameter.setPaperViewID(String.valueOf(bean.getQzTypeId()));
                            DoQuestionStateHolder.getInstance().setDoQuestionParameter(parameter);
                            // The screen index and the parameter are both written to the shared
                            // holder before the launch call. The holder therefore holds both
                            // values when the activity is started.
                            DoQuestionStateHolder.getInstance().setScreenIndex(1);
                            DoQuestionHelper.startDoQuestionActivity(holder.itemView.getContext());
                            break;
                        case 3:
                            // Takes the ID first and the name second, which is the reverse of the
                            // order used for the special exam call above.
                            PaperPracticeActivity.start(holder.itemView.getContext(),
                                    String.valueOf(bean.getQzTypeId()), bean.getQzTypeName());
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Sets the list and the mode together, then redraws all rows so their taps use the new mode.
     */
    public void setData(List<QuestionHomeListData.DataBean.QuestionListBean> data, int mode) {

        questions = data;
        this.mode = mode;
        notifyDataSetChanged();

    }

    public class PaperRecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView countTv;
        private TextView subheadTv;
        private ImageView labelIv;

        public PaperRecyclerViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.question_fragment_paper_holder_item_name_tv);
            countTv = itemView.findViewById(R.id.question_fragment_paper_holder_count_tv);
            subheadTv = itemView.findViewById(R.id.question_fragment_paper_holder_item_subhead_name_tv);
            labelIv = itemView.findViewById(R.id.question_fragment_paper_holder_item_label_iv);
        }
    }
}
