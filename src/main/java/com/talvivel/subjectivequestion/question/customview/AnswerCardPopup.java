/*
 * Shows a bottom-anchored answer card for a paper. setPaperInfo stores the paper and a mode flag
 * on the shared instance. show then builds the view, fills in the elapsed time, total points,
 * score and per-type question list, and wires the buttons. Because the paper and mode live on the
 * singleton, setPaperInfo must run before show, and both carry over to later shows until replaced.
 * In hand-in mode the bottom button reports through the caller's callback; otherwise the card is
 * retitled as results, the hand-in layout is hidden and the button only closes the popup.
 */
package com.talvivel.subjectivequestion.question.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.question.adapter.AnswerCardOuterRecyclerViewAdapter;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.view.ToggleCallback;

public class AnswerCardPopup {

    /**
     * Created lazily by getInstance and shared by every caller, so paperInfo and handInMode set by
     * one caller are what the next show uses.
     */
    private static AnswerCardPopup instance;
    private PaperInfo paperInfo;
    /**
     * True lays the card out for handing in the paper; false lays it out as a results view. It is
     * read when show runs and again each time the bottom button is clicked.
     */
    private boolean handInMode;
    /**
     * Replaced on every show, so dismiss and release act only on the popup from the most recent
     * show.
     */
    private CustomPopupWindow popupWindow;

    private AnswerCardPopup() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnswerCardPopup getInstance() {
        if (null == instance) {
            instance = new AnswerCardPopup();
        }
        return instance;
    }

    /**
     * Must be called before show, because show reads the paper's question types before it checks
     * paperInfo.
     */
    public void setPaperInfo(PaperInfo paperInfo, boolean handInMode) {
        this.paperInfo = paperInfo;
        this.handInMode = handInMode;

    }

    /**
     * elapsedTiming is in seconds: it is multiplied by 1000 because formatTime takes milliseconds.
     * For example, 3725 becomes 3725000 ms and shows as 01:02:05. Zero shows "--" instead of
     * 00:00:00. upTogetherCallback may be null.
     */
    public void show(final RelativeLayout relativeLayout, Context context, int elapsedTiming, ToggleCallback upTogetherCallback) {
        View contentView = View.inflate(relativeLayout.getContext(), R.layout.do_question_pop_window_answer_card_layout, null);
        ImageView doQuestionPopWindowAnswerCardCloseIv = contentView.findViewById(R.id.do_question_pop_window_answer_card_close_iv);
        TextView answerCardQuestionTimeTv = contentView.findViewById(R.id.answer_card_question_time_tv);
        if (0 == elapsedTiming) {
            answerCardQuestionTimeTv.setText("--");
        } else {
            answerCardQuestionTimeTv.setText(DoQuestionHelper.formatTime(elapsedTiming * 1000));
        }
        TextView answerCardQuestionTitleTv = contentView.findViewById(R.id.answer_card_question_title_tv);
        TextView answerCardQuestionTotalPointsTv = contentView.findViewById(R.id.answer_card_question_total_points_tv);
        TextView answerCardQuestionScoreTv = contentView.findViewById(R.id.answer_card_question_score_tv);
        TextView answerCardSubmitThePaperTv = contentView.findViewById(R.id.answer_card_submit_the_paper_tv);
        LinearLayout answerCardHandThePaperLayout = contentView.findViewById(R.id.answer_card_hand_the_paper_layout);
        RecyclerView doQuestionPopWindowRecyclerView = contentView.findViewById(R.id.do_question_pop_window_recyclerView);
        doQuestionPopWindowRecyclerView.setLayoutManager(new DLLinearLayoutManager(context));
        AnswerCardOuterRecyclerViewAdapter answerCardOuterRecyclerViewAdapter = new AnswerCardOuterRecyclerViewAdapter();
        doQuestionPopWindowRecyclerView.setAdapter(answerCardOuterRecyclerViewAdapter);
        // The outer adapter receives the paper's question-type groups, each of which holds its own
        // question list.
        answerCardOuterRecyclerViewAdapter.setTypeList(paperInfo.getQuestionTypeInfoList());
        if (null != paperInfo) {
            //试卷总分
            answerCardQuestionTotalPointsTv.setText(paperInfo.getTotalPoints());
            //得分
            answerCardQuestionScoreTv.setText(paperInfo.getCommonInfo().getTotalScore());
        }
        popupWindow = new CustomPopupWindow(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored at the bottom of relativeLayout's window with no offset.
        popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
        if (handInMode) {
            answerCardSubmitThePaperTv.setSelected(true);
            answerCardSubmitThePaperTv.setText(context.getString(R.string.do_question_answer_card_hand_the_paper));
        } else {
            //非做题模式
            answerCardQuestionTitleTv.setText(context.getString(R.string.do_question_answer_card_answer_results));
            answerCardSubmitThePaperTv.setSelected(false);
            answerCardSubmitThePaperTv.setText(context.getString(R.string.answer_card_look_the_answer_parse));
            answerCardHandThePaperLayout.setVisibility(View.GONE);
        }
        doQuestionPopWindowAnswerCardCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // handInMode is read at click time, not when show ran, so a setPaperInfo call while the
        // card is open changes what this button does.
        answerCardSubmitThePaperTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handInMode) {
                    //交卷
                    if (null != upTogetherCallback) {
                        upTogetherCallback.onResult(true);
                    }
                } else {
                    //查看解析
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing if show has never run or release has cleared the reference.
     */
    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only clears the stored reference without dismissing, so after this call dismiss can no
     * longer reach a popup that is still showing.
     */
    public void release() {
        if (null != popupWindow) {
            popupWindow = null;
        }
    }


}
