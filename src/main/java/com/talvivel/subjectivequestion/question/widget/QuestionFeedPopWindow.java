/*
 * Builds a bottom popup where the user picks one of four feedback types in a two-column grid and
 * types a note, then posts them for a question. The selected type is held in questionType: it is
 * set to the first entry when the popup is shown and replaced on each valid grid click. The submit
 * button reads it at tap time. The host window is dimmed while the popup is open and restored by
 * its dismiss listener. The request's observer shows a loading dialog, toasts the result and
 * closes the popup through the shared mPopWindow field.
 */
package com.talvivel.subjectivequestion.question.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.WindowUtils;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.live.player.DisplayUtils;
import com.talvivel.subjectivequestion.mall.view.ItemClickListener;
import com.talvivel.subjectivequestion.question.adapter.DoQuestionFeedRecyclerAdapter;
import com.talvivel.subjectivequestion.question.model.QuestionModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目设置弹框中，题目反馈弹框的出现、消失、选中类型及向接口提交信息的逻辑
 */
public class QuestionFeedPopWindow {

    /**
     * Assigned on each showPopWindow call and read by the submit observer, which dismisses
     * whichever popup the field holds when a response arrives.
     */
    private CustomPopupWindow mPopWindow;
    /**
     * Label of the selected feedback type; submit reads it when tapped, so it always reflects the
     * latest grid click.
     */
    private String questionType;
    private String questionID;

    /**
     * The question id is fixed here and sent with every submission from this instance.
     */
    public QuestionFeedPopWindow(String questionID) {
        this.questionID = questionID;
    }

    public void showPopWindow(RelativeLayout mRootView, Context mContext) {
        // The order of this list fixes both the grid positions and which label a clicked position
        // maps to.
        final List<String> feedTypes = new ArrayList<>();
        feedTypes.add("题干错误");
        feedTypes.add("法条错误");
        feedTypes.add("答案/解析错误");
        feedTypes.add("AI阅卷错误");
        // Dividing before multiplying drops the remainder, so a height of 1923 gives 1923 / 5 =
        // 384, then 384 * 3 = 1152 px, passed on in dp as the popup takes it.
        final int popHeight = (int) (DisplayUtils.getScreenHeight(mContext) / 5 * 3 / mContext.getResources().getDisplayMetrics().density);
        // 初始化两个按钮
        View mView = View.inflate(mRootView.getContext(), R.layout.do_question_activity_dialog_question_feed_layout, null);
        final ImageView closeIv = (ImageView) mView.findViewById(R.id.do_question_feed_close_iv);// 关闭弹框
        TextView submitTv = (TextView) mView.findViewById(R.id.do_question_feed_submit_tv);// 提交按钮
        final EditText etFeed = (EditText) mView.findViewById(R.id.do_question_feed_et);// 反馈内容
        final RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.do_question_feed_recyclerView);
        // recyclerVew的设置
        recyclerView.setLayoutManager(new DLGridLayoutManager(mContext, 2));// 布局
        final DoQuestionFeedRecyclerAdapter mFeedRecyclerAdapter = new DoQuestionFeedRecyclerAdapter();
        recyclerView.setAdapter(mFeedRecyclerAdapter);
        mFeedRecyclerAdapter.setFeedTypes(feedTypes);
        // 默认选择题干错误
        if (feedTypes.size() > 0) {
            mFeedRecyclerAdapter.setSelectedPosition(0);
            questionType = feedTypes.get(0);
        }
        // 定义PopWindow并使用它
        mPopWindow = new CustomPopupWindow(mView, popHeight, false);
        mPopWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        // The host window is dimmed to half opacity; the dismiss listener below restores full
        // opacity, so both close paths, the close button and the submit observer, undo the
        // dimming.
        WindowUtils.setBackgroundAlpha(mContext, 0.5f);// 半透明值
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(mContext, 1f);// 不透明度
            }
        });
        // 关闭按钮
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // 提交按钮
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编号、反馈类型，反馈说明
                feedBackErrorInfo(mContext, questionID, questionType + "," + etFeed.getText().toString());
            }
        });
        // recyclerview监听回调
        mFeedRecyclerAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or beyond the list size are ignored, leaving the previous selection
                // in both the adapter and the field.
                if (feedTypes == null || feedTypes.size() <= position) {
                    return;
                }
                mFeedRecyclerAdapter.setSelectedPosition(position);
                questionType = feedTypes.get(position);
            }
        });
    }

    /**
     * 题目添加纠错信息
     */
    public void feedBackErrorInfo(Context mContext, String questionID, String feedBack) {
        // The two entries are the request parameters: the question id and the comma-joined
        // feedback.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("questionID", questionID); // 题目ID
        params.put("feedBack", feedBack);     //  反馈内容(类型,描述)
        // The request goes through QuestionModel, and its result is handed to the observer below,
        // which owns the loading dialog and closing the popup.
        QuestionModel.getInstance().getData(new RequestParams(
                Integer.valueOf(21),
                "",
                "+/question/feedBack",
                params))
                .subscribe(feedBackErrorInfoObserver(mContext));
    }

    /**
     * 提交题目反馈的 Observer
     */
    private Observer<String> feedBackErrorInfoObserver(final Context mContext) {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The loading dialog opens as soon as the request is subscribed; onError and
                // onComplete close it, onNext does not.
                CommonUtils.showLoadingDialog(mContext, "请稍等...");
            }

            @Override
            public void onNext(String s) {
                try {
                    // optBoolean yields false when "success" is missing, so that case shows the
                    // error toast. A body that is not JSON throws, shows the error toast and leaves
                    // the popup open.
                    boolean success = new JSONObject(s).optBoolean("success");
                    if (!success) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.do_question_feed_report_confirm_error));
                    } else {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.do_question_feed_report_confirm_content));
                    }
                    // The popup closes after any parsed response, success or not; the field is
                    // null only if showPopWindow was never called on this instance.
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, mContext.getString(R.string.do_question_feed_report_confirm_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.dismissLoadingDialog();
                ToastUtil.showToast(mContext, mContext.getString(R.string.do_question_feed_report_confirm_error));
            }

            @Override
            public void onComplete() {
                CommonUtils.dismissLoadingDialog();
            }
        };
    }
}
