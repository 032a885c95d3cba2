/*
 * Shows the analysis of one child question in two stages. bindData fills in what the passed
 * QuestionInfo already holds: the stem (only when the caller asks for it), the user's answer and
 * the answer key. It then asks QuestionInfoPresenter to load more by question ID. The reply
 * arrives in showQuestionInfo, which reveals the related-points list, the video entry and the AI
 * scoring block as their data exists, while finishLoading hides the AI and other blocks. Arguments
 * are packed by newInstance, and bindData depends on initViews having read them first.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.just.agentweb.AgentWebView;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.question.activity.VideoAnalysisActivity;
import com.talvivel.subjectivequestion.question.adapter.AnswerParseChildFragmentRecyclerAdapter;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.presenter.QuestionInfoPresenter;
import com.talvivel.subjectivequestion.question.view.QuestionInfoView;

import java.util.List;

/**
 * 子题目解析
 */

public class AnswerToParseChildFragment extends BasePresenterFragment implements QuestionInfoView {

    private RelativeLayout bottomLineLayout;
    private QuestionInfo questionInfo;

    /**
     * Decides whether bindData shows and loads the stem WebView or hides it.
     */
    private boolean showChild;
    private AgentWebView questionWebView;

    private TextView myAnswerTv;
    private AgentWebView pointWebView;

    private RecyclerView relatedParseRecyclerView;
    private AnswerParseChildFragmentRecyclerAdapter adapter;
    private ImageView videoPlayIv;
    private TextView videoTv;
    private TextView relatedParseTv;
    private LinearLayout aiLayout;
    private LinearLayout otherLayout;
    private TextView aiScoreTv;
    private TextView getScoreTv;
    private TextView lostScoreTv;
    private RelativeLayout videoLayout;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

    };


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        questionInfo = (QuestionInfo) arguments.getSerializable("questionInfo");
        showChild = arguments.getBoolean("isShowChild", false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_answer_to_parse_child_layout);
        initView();
    }

    private void initView() {
        aiLayout = (LinearLayout) findView(R.id.answer_to_parse_child_fragment_answer_to_ai_layout);
        otherLayout = (LinearLayout) findView(R.id.answer_to_parse_child_fragment_answer_to_other_layout);
        videoTv = (TextView) findView(R.id.answer_to_parse_child_fragment_answer_to_parse_video_tv);
        videoLayout = (RelativeLayout) findView(R.id.answer_to_parse_child_fragment_answer_to_parse_video_layout);
        relatedParseTv = (TextView) findView(R.id.answer_to_parse_child_fragment_related_parse_tv);
        myAnswerTv = (TextView) findView(R.id.answer_to_parse_child_fragment_my_answer_tv);
        pointWebView = (AgentWebView) findView(R.id.answer_to_parse_child_fragment_answer_to_the_point_agentWebView);
        aiScoreTv = (TextView) findView(R.id.answer_to_parse_child_fragment_answer_to_ai_score_tv);
        getScoreTv = (TextView) findView(R.id.answer_to_parse_child_fragment_get_point_answer_tv);
        lostScoreTv = (TextView) findView(R.id.answer_to_parse_child_fragment_not_get_point_answer_tv);
        videoPlayIv = (ImageView) findView(R.id.answer_to_parse_child_fragment_parse_video_play_iv);

        bottomLineLayout = (RelativeLayout) findView(R.id.answer_to_parse_child_fragment_bottom_line_layout);
        relatedParseRecyclerView = (RecyclerView) findView(R.id.answer_to_parse_child_fragment_related_parse_recyclerView);
        DLLinearLayoutManager dlLinearLayoutManager = new DLLinearLayoutManager(activity);
        relatedParseRecyclerView.setLayoutManager(dlLinearLayoutManager);
        adapter = new AnswerParseChildFragmentRecyclerAdapter();
        relatedParseRecyclerView.setAdapter(adapter);
        // Scroll bars are hidden on the stem view. Its WebViewClient passes URL handling to the
        // default and does nothing when a page starts.
        questionWebView = (AgentWebView) findView(R.id.answer_to_parse_child_fragment_question_tem_agentWebView);
        questionWebView.setWebChromeClient(chromeClient);
        questionWebView.setWebViewClient(webViewClient);
        questionWebView.setHorizontalScrollBarEnabled(false);
        questionWebView.setVerticalScrollBarEnabled(false);

        bindData();
    }

    private void bindData() {
        // Without a question nothing is filled and no load request goes out, so nothing here leads
        // to showQuestionInfo.
        if (questionInfo == null) {
            return;
        }
        //题干
        if (showChild) {
            questionWebView.setVisibility(View.VISIBLE);
            String content = questionInfo.getContent();
            questionWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            questionWebView.setVisibility(View.GONE);
        }
        //我的回答
        String userAnswer = questionInfo.getUserAnswer();
        // The literal string "null" counts as no answer too, so both it and an empty value show
        // the placeholder "暂未回答".
        if (TextUtils.isEmpty(userAnswer) || TextUtils.equals(userAnswer, "null")) {
            myAnswerTv.setText("暂未回答");
        } else {
            myAnswerTv.setText(userAnswer);
        }
        //答案要点
        String rightAnswer = questionInfo.getRightAnswer();
        // The answer key follows the same rule. The fallback text is loaded as HTML through the
        // same WebView call, so both cases render the same way.
        if (TextUtils.isEmpty(rightAnswer) || TextUtils.equals(rightAnswer, "null")) {
            pointWebView.loadDataWithBaseURL(null, "暂无答案要点", "text/html", "utf-8", null);
        } else {
            pointWebView.loadDataWithBaseURL(null, rightAnswer, "text/html", "utf-8", null);
        }
        //相关考点 视频解析
        String questionID = questionInfo.getQuestionID();
        ((QuestionInfoPresenter) presenter).loadQuestionInfo(questionID);
    }

    protected QuestionInfoPresenter newPresenter() {
        return new QuestionInfoPresenter();
    }

    public static AnswerToParseChildFragment newInstance(QuestionInfo info, boolean showChild) {
        AnswerToParseChildFragment answerToParseChildFragment = new AnswerToParseChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("questionInfo", info);
        // The flag is stored as a boxed Boolean; initViews reads it with getBoolean, which falls
        // back to false when the key is missing.
        args.putSerializable("isShowChild", showChild);
        answerToParseChildFragment.setArguments(args);
        return answerToParseChildFragment;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showQuestionInfo(InfoByQuestionID.DataBean info) {
        //相关考点
        List<InfoByQuestionID.DataBean.LawTermListBean> lawTermList = info.getLawTermList();
        // Final so the click listener below can read it.
        final String videoUrl = info.getVideoUrl();
        // The video views are only ever made visible here, never hidden, so with an empty URL they
        // keep the visibility the layout gives them.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoTv.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            // The bottom divider shows when either a video or related points exist; each branch
            // sets it on its own.
            bottomLineLayout.setVisibility(View.VISIBLE);
        }
        if (!ListUtil.isEmpty(lawTermList)) {
            relatedParseTv.setVisibility(View.VISIBLE);
            relatedParseRecyclerView.setVisibility(View.VISIBLE);
            adapter.setLawTermList(lawTermList);
            bottomLineLayout.setVisibility(View.VISIBLE);
        }
        // The listener is set even without a video; a tap then shows the toast "播放地址为空" instead of
        // starting VideoAnalysisActivity.
        videoPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(videoUrl)) {
                    ToastUtil.show(activity, "播放地址为空");
                } else {
                    VideoAnalysisActivity.start(activity, videoUrl);
                }
            }
        });
        //AI得分点
        InfoByQuestionID.DataBean.AnswerInfoBean answerInfo = info.getAnswerInfo();
        // The AI block shows only when at least one of the gained or lost score points is
        // non-empty. For example, gained "A" with lost "" still shows it, while both empty hides
        // it.
        if (answerInfo == null) {
            aiLayout.setVisibility(View.GONE);
        } else {
            String getScorePoint = answerInfo.getGetScorePoint();
            String lostScorePoint = answerInfo.getLostScorePoint();
            if (TextUtils.isEmpty(getScorePoint) && TextUtils.isEmpty(lostScorePoint)) {
                aiLayout.setVisibility(View.GONE);
            } else {
                aiLayout.setVisibility(View.VISIBLE);
                String score = answerInfo.getScore();
                // For example, a score of "8" gives the text "得分:8分".
                aiScoreTv.setText("得分:" + score + "分");
                getScoreTv.setText(getScorePoint);
                lostScoreTv.setText(lostScorePoint);
            }
        }
    }

    @Override
    public void finishLoading() {
        // This hides whatever showQuestionInfo made visible in the AI block, so the order in which
        // the presenter calls the two decides what stays on screen.
        aiLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String s) {
    }
}
