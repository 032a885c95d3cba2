/*
 * Shows a subjective question's stem at the top and one analysis page per part below, in a
 * ViewPager2 that changes page only through its tabs or jump events. AnswerParsePresenter builds
 * both the page fragments and the tab titles from the QuestionInfo passed in through newInstance,
 * and it sets the stem's font size. The font size is applied once the stem page reports its title,
 * using the stored preference. It is applied again whenever a "do_question_change_text_size" event
 * arrives, and an "answer_card_jump_do_question_position" event moves the pager to the matching
 * child question.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obdera.framework.common.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.just.agentweb.AgentWebView;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoViewPagerAdapter;
import com.talvivel.subjectivequestion.question.model.entity.AnswerCardJumpPosition;
import com.talvivel.subjectivequestion.question.model.entity.ChangeTextSize;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.presenter.AnswerParsePresenter;
import com.talvivel.subjectivequestion.question.view.PlainView;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 主观题 回答解析fragment
 */

public class AnswerToParseFragment extends BasePresenterFragment implements View.OnClickListener, PlainView {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private AgentWebView contentWebView;
    private QuestionInfo questionInfo;

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
            // Posted to the view's message queue, so the size is set after this title callback has
            // returned.
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    int textSize = UserPrefs.getInstance().getTextSize();
                    // Zero means no size was ever stored, so 16 sp is used and saved, and later
                    // reads find 16. The sp value is then converted to pixels before the presenter
                    // applies it.
                    if (textSize == 0) {
                        textSize = 16;
                        UserPrefs.getInstance().setTextSize(16);
                    }
                    int sp2px = CommonUtils.sp2px(context, textSize);
                    ((AnswerParsePresenter) presenter).setWebFontSize(contentWebView, sp2px);
                }
            });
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
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_answer_to_parse_layout);
        initView();
    }

    private void initView() {
        tabLayout = (TabLayout) findView(R.id.answer_to_parse_fragment_answer_tabLayout);
        viewPager = (ViewPager2) findView(R.id.answer_to_parse_fragment_answer_viewPager);
        // Swiping is turned off, so pages change only through the tabs or a jump event.
        viewPager.setUserInputEnabled(false);
        contentWebView = (AgentWebView) findView(R.id.answer_to_parse_content_webView);
        contentWebView.setWebChromeClient(chromeClient);
        contentWebView.setWebViewClient(webViewClient);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setVerticalScrollBarEnabled(false);

        bindData();
    }


    @Override
    protected void initViews() {
        // bindData reads this value, so it has to be set before the views are bound.
        questionInfo = (QuestionInfo) getArguments().getSerializable("questionInfo");
    }

    protected AnswerParsePresenter newPresenter() {
        return new AnswerParsePresenter();
    }

    public static AnswerToParseFragment newInstance(QuestionInfo info) {
        AnswerToParseFragment analysisFragment = new AnswerToParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("questionInfo", info);
        analysisFragment.setArguments(args);
        return analysisFragment;
    }

    @Override
    public void showLoading() {
        loadingView.showView();
    }

    @Override
    public void showContent() {
        loadingView.hideView();
    }

    @Override
    public void showError(String s) {
        ToastUtil.show(context, s);
    }

    @Subscriber(tag = "do_question_change_text_size")
    public void changeTextSize(ChangeTextSize changeTextSize) {
        // The event's size is passed on as it is, without the sp-to-pixel step that
        // onReceivedTitle applies.
        if (changeTextSize != null) {
            ((AnswerParsePresenter) presenter).setWebFontSize(contentWebView, changeTextSize.getTextSize());
        }
    }

    @Subscriber(tag = "answer_card_jump_do_question_position")
    public void onJumpQuestionPosition(AnswerCardJumpPosition jumpPosition) {
        if (jumpPosition != null) {
            String childQuestionId = jumpPosition.getChildQuestionId();
            // The index in the child list is used directly as the pager index.
            ArrayList<QuestionInfo> childQuestionList = questionInfo.getChildQuestionList();
            int position = 0;
            if (!(childQuestionList == null || childQuestionList.size() == 0)) {
                // The loop does not stop at a match, so the last matching index wins; with no
                // match or no children, the pager goes to page 0. For example, child IDs [a, b, c]
                // and an event for b give position 1.
                for (int i = 0; i < childQuestionList.size(); i++) {
                    if (TextUtils.equals(childQuestionId, childQuestionList.get(i).getQuestionID())) {
                        position = i;
                    }
                }
            }
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View view) {
    }

    private void bindData() {
        //显示题干
        String content = questionInfo.getContent();
        contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        //创建fragment集合
        ArrayList<Fragment> fragments = ((AnswerParsePresenter) presenter).createParseFragments(questionInfo);
        //设置ViewPage
        final ArrayList<String> titles = ((AnswerParsePresenter) presenter).initPagerTitles(viewPager, questionInfo);
        MallVideoViewPagerAdapter mallVideoViewPagerAdapter = new MallVideoViewPagerAdapter(this);
        mallVideoViewPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(mallVideoViewPagerAdapter);
        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Guards against a title list shorter than the page count; any extra tab is left
                // without text.
                if (titles.size() > 0 && titles.size() > position) {
                    tab.setText(titles.get(position));
                }
            }
        };
        // Passing true makes the tabs rebuild whenever the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager, true, tabConfigurationStrategy).attach();
        // Keeps every page alive off screen, so child pages are not recreated when the tab
        // changes.
        viewPager.setOffscreenPageLimit(fragments.size());
        ArrayList<QuestionInfo> childQuestionList = questionInfo.getChildQuestionList();
        // Tabs are hidden for a question without children; the pager then shows whatever pages the
        // presenter built.
        if (childQuestionList == null || childQuestionList.size() == 0) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }


}
