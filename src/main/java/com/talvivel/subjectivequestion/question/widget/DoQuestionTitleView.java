/*
 * Builds the title bar of the question screen by inflating do_question_title_view and keeping
 * references to its back, collect, answer card, countdown and settings views. The getters hand
 * those views to callers so they can attach listeners and update text. Every reference is assigned
 * only in initView, so each getter returns null until initView has run.
 */
package com.talvivel.subjectivequestion.question.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;

/**
 * 描述 :做题标题
 */
public class DoQuestionTitleView extends BaseTitleView {
    //返回
    private ImageView mIvLeft;
    //收藏
    private TextView mTvCollectTopic;
    //答题卡
    private TextView mTvAnswerCard;
    //倒计时
    private TextView mTvCountDownTime;
    //设置
    private ImageView mIvSetting;


    public DoQuestionTitleView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // Inflates without a parent, so the returned view is not yet attached and its layout
        // params come from whoever adds it.
        View view = View.inflate(_context, R.layout.do_question_title_view, null);
        mIvLeft = (ImageView) view.findViewById(R.id.do_question_left_iv);
        mTvCollectTopic = (TextView) view.findViewById(R.id.do_question_title_collect_topic_tv);
        mTvAnswerCard = (TextView) view.findViewById(R.id.do_question_title_answer_card_tv);
        mTvCountDownTime = (TextView) view.findViewById(R.id.do_question_title_count_down_time_tv);
        // The cast must match the layout's view type.
        mIvSetting = (ImageView) view.findViewById(R.id.do_question_title_setting_tv);
        return view;
    }

    /**
     * Returns null if initView has not been called yet.
     */
    public ImageView getLeftButton() {
        return mIvLeft;
    }

    public TextView getTvCollectTopic() {
        return mTvCollectTopic;
    }

    public TextView getTvAnswerCard() {
        return mTvAnswerCard;
    }

    public ImageView getSettingButton() {
        return mIvSetting;
    }

    /**
     * The same view object is returned each time, so callers can keep updating the countdown text
     * through it.
     */
    public TextView getTvCountDownTime() {
        return mTvCountDownTime;
    }
}
