/*
 * Builds a full-width settings popup with a font-size slider and two buttons. createPopWindow
 * inflates the layout, and the private constructor sets the popup properties before wiring the
 * views. The slider starts at the stored font size and reports each change as 14, 16 or 18 through
 * TitleMoreDialogListener. The feedback button closes this popup and opens a QuestionFeedPopWindow
 * for the id given to setQuestionId.
 */
package com.talvivel.subjectivequestion.question.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;

/**
 * 题目设置弹框的逻辑，如设置字体大小、题目反馈
 */
public class TitleMoreDialog extends PopupWindow implements View.OnClickListener {
    private Resources res = ModelApplication.getInstance().getResources();// 应用资源
    /**
     * Read when the feedback button is tapped, so setQuestionId may be called any time before
     * that.
     */
    private String questionID;
    private SlideView mSlideView;// 自定义的字体大小调整控件

    public static TitleMoreDialog createPopWindow(Context context, RelativeLayout mRootView) {
        // Passing the root view as parent with attachToRoot false lets the layout's own params
        // resolve without adding the view to the root.
        final View view = LayoutInflater.from(context).inflate(R.layout.do_question_title_setting_dialog_layout, mRootView, false);
        return new TitleMoreDialog(mRootView, view);
    }

    private TitleMoreDialog(RelativeLayout mRootView, View view) {
        super(view);
        // init runs before findView; neither shows the popup, so the caller does that.
        this.init();
        this.findView(mRootView, view);
    }

    public void setQuestionId(String questionID) {
        this.questionID = questionID;
    }

    private void init() {
        // 设置弹框的属性
        setWidth(
                ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置动画效果
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView tvFeed;
    private TextView tvCancel;

    /**
     * 初始化滑动条、题目反馈与取消按钮的逻辑
     */
    private void findView(final RelativeLayout mRootView, View view) {
        mSlideView = view.findViewById(R.id.do_question_setting_dialog_slideView);
        mSlideView.setOnSelectIndexChangedListener(new SlideView.OnSelectIndexChangedListener() {
            @Override
            public void onChanged(int oldIndex, int newIndex) {
                // Indexes 0, 1 and 2 map to sizes 14, 16 and 18, the values initTextSizeCheck maps
                // back; the listener field is read here, so setTitleMoreDialogListener has to be
                // called before the user can release the slider on a new step.
                switch (newIndex) {
                    case 0:
                        listener.updateTextSize(14);
                        break;
                    case 1:
                        listener.updateTextSize(16);
                        break;
                    case 2:
                        listener.updateTextSize(18);
                        break;
                    default:
                        break;
                }
            }
        });
        // 初始化样式选中
        initTextSizeCheck();
        tvFeed = view.findViewById(R.id.do_question_setting_dialog_question_feed_tv);
        tvCancel = view.findViewById(R.id.do_question_setting_dialog_cancel_tv);
        // 取消按钮的逻辑
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 题目反馈按钮，会弹出另一个弹框
        tvFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is dismissed first; then a new feedback popup is built on each tap
                // and anchored to the same root view.
                dismiss();
                QuestionFeedPopWindow mFeedPopWindow = new QuestionFeedPopWindow(questionID);
                mFeedPopWindow.showPopWindow(mRootView, v.getContext());
            }
        });
    }

    /**
     * 初始化自定义字体大小滑动条
     */
    private void initTextSizeCheck() {
        //文档中切换大中小当前字体的状态
        int fontSize = UserPrefs.getInstance().getTextSize();
        // Any stored size other than 14, 16 or 18 leaves the slider at its default index 0.
        if (fontSize == 18) {
            mSlideView.setSelectedIndex(2);
        } else if (fontSize == 16) {
            mSlideView.setSelectedIndex(1);
        } else if (fontSize == 14) {
            mSlideView.setSelectedIndex(0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 定义自己的Listener，用于向外暴露
     */
    public interface TitleMoreDialogListener {


        /**
         * 更新字体大小，通过接口回调进行设置
         */
        public void updateTextSize(int textSize);
    }

    /**
     * Receives size changes from the slider; the host sets it through setTitleMoreDialogListener.
     */
    private TitleMoreDialogListener listener;

    /**
     * 向外提供的设置Listener的方法
     */
    public void setTitleMoreDialogListener(TitleMoreDialogListener listener) {
        this.listener = listener;

    }
}
