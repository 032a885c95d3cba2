/*
 * Lets the user write an answer to one child question. bindData shows the child's stem when asked
 * to, and wires the edit text so that a tap hands the current answer, the root layout and the
 * window's decor view to AnswerInputPresenter, which opens an input popup. The entered text comes
 * back through showAnswer, which stores the updated QuestionInfo in the "userAnsMap" map of
 * DoQuestionStateHolder, keyed by question ID. Arguments are packed by newInstance and read by
 * initViews.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWebView;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.presenter.AnswerInputPresenter;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.view.ErrorView;

import java.util.Map;

/**
 * 子题目内容
 */

public class DoQuestionChildFragment extends BasePresenterFragment implements ErrorView {

    private QuestionInfo questionInfo;
    /**
     * Decides whether the stem WebView is shown and loaded or hidden.
     */
    private boolean showChild;
    private AgentWebView questionWebView;
    private RelativeLayout childRootLayout;
    private TextView myAnswerTv;
    private TextView redactTv;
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
        initBaseLayout(R.layout.fragment_do_question_child_layout);
        initView();
    }

    private void initView() {
        childRootLayout = (RelativeLayout) findView(R.id.do_question_child_fragment_rootView);
        redactTv = (TextView) findView(R.id.do_question_child_fragment_question_redact_tv);
        myAnswerTv = (TextView) findView(R.id.do_question_child_fragment_my_answer_tv);
        questionWebView = (AgentWebView) findView(R.id.do_question_child_fragment_question_tem_agentWebView);
        questionWebView.setWebChromeClient(chromeClient);
        questionWebView.setWebViewClient(webViewClient);
        questionWebView.setHorizontalScrollBarEnabled(false);
        questionWebView.setVerticalScrollBarEnabled(false);
        bindData();
    }

    private void bindData() {
        if (showChild) {
            questionWebView.setVisibility(View.VISIBLE);
            String content = questionInfo.getContent();
            questionWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            questionWebView.setVisibility(View.GONE);
        }
        redactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives the answer currently on screen, which showAnswer keeps up to
                // date after each entry.
                View decorView = activity.getWindow().getDecorView();
                ((AnswerInputPresenter) presenter).showAnswerPopup(childRootLayout, myAnswerTv.getText().toString(), decorView);
            }
        });
    }

    protected AnswerInputPresenter newPresenter() {
        return new AnswerInputPresenter();
    }

    public static DoQuestionChildFragment newInstance(QuestionInfo info, boolean showChild) {
        DoQuestionChildFragment doQuestionChildFragment = new DoQuestionChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("questionInfo", info);
        // The flag is stored as a boxed Boolean; initViews reads it with getBoolean, which falls
        // back to false when the key is missing.
        args.putSerializable("isShowChild", showChild);
        doQuestionChildFragment.setArguments(args);
        return doQuestionChildFragment;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showError(String s) {
    }

    /**
     * The answer is written as this child's: it is shown on screen and cached in the shared state
     * holder.
     */
    @Override
    public void showAnswer(String answer) {
        // The text is set before the cache is touched, so the screen updates even when
        // questionInfo is null and nothing is cached.
        myAnswerTv.setText(answer);
        //界面缓存相应的答案
        DoQuestionStateHolder doQuestionStateHolder = DoQuestionStateHolder.getInstance();
        Map<String, Object> extraParams = doQuestionStateHolder.getExtraParams();
        // The code expects a map to already be stored under "userAnsMap" in the holder's extra
        // parameters.
        Map<String, QuestionInfo> userAnswerMap = (Map<String, QuestionInfo>) extraParams.get("userAnsMap");
        if (questionInfo != null) {
            // The same QuestionInfo instance is updated and put under its question ID, so
            // answering the same question twice leaves one entry holding the latest text.
            questionInfo.setUserAnswer(answer);
            userAnswerMap.put(questionInfo.getQuestionID(),questionInfo);
        }
    }
}
