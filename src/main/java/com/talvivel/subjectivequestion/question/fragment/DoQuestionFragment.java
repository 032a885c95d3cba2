/*
 * Shows a single question: its HTML content goes into a web view, and the answer pages the
 * presenter builds for it go into a bottom panel. That panel holds a ViewPager2 whose tabs are
 * kept in step by a TabLayoutMediator. The question comes from the fragment arguments, read in
 * initViews, and setupContent depends on it. The panel height toggles between three-fifths of the
 * screen and a collapsed dp height, which setupContent picks and onClick reuses through
 * collapsedHeight. Event-bus subscribers resize the web view text and move the pager to a chosen
 * child question.
 */
package com.talvivel.subjectivequestion.question.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obdera.framework.common.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.just.agentweb.AgentWebView;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.live.player.DisplayUtils;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoViewPagerAdapter;
import com.talvivel.subjectivequestion.question.view.SimpleView;
import com.talvivel.subjectivequestion.question.presenter.QuestionPagerPresenter;
import com.talvivel.subjectivequestion.question.model.entity.AnswerCardJumpPosition;
import com.talvivel.subjectivequestion.question.model.entity.ChangeTextSize;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * description ：做题的fragment
 */
public class DoQuestionFragment extends BasePresenterFragment implements View.OnClickListener, SimpleView {

    /**
     * Shows the question HTML; its font size is set through the presenter once the page reports a
     * title, and again on each text-size event.
     */
    private AgentWebView webView;

    /**
     * Must be non-null before setupContent and onJumpQuestionPosition run, as both call its
     * getters directly.
     */
    private QuestionInfo questionInfo;

    /**
     * The host activity, taken in onAttach; used for the toast and for sp, dp and screen-size
     * conversions.
     */
    private Context context;

    private LinearLayout bottomAnswerLayout;

    /**
     * Its selected state records whether the panel is expanded: selected means three-fifths of the
     * screen, unselected means the collapsed height.
     */
    private ImageView bottomClickIcon;

    private TabLayout answerTabLayout;

    /**
     * One page per presenter-built fragment; with swiping turned off, pages change only through
     * tab taps or onJumpQuestionPosition.
     */
    private ViewPager2 answerViewPager;

    //WebView的WebChromeClient
    private WebChromeClient chromeClient = new WebChromeClient() {
        // Runs once the loaded page reports its title; the font size is applied in a Runnable
        // posted to the web view, so it runs on the UI thread after this callback returns.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webView.post(new Runnable() {
                @Override
                public void run() {

                    int textSize = UserPrefs.getInstance().getTextSize();
                    // A stored size of 0 means none was saved yet, so 16 is used and saved as the
                    // default.
                    if (textSize == 0) {
                        textSize = 16;
                        UserPrefs.getInstance().setTextSize(16);
                    }

                    // The size goes through an sp-to-pixel conversion before it reaches the
                    // presenter, as the size the text-size event carries does.
                    int textSizePx = CommonUtils.sp2px(context, textSize);
                    ((QuestionPagerPresenter) presenter).setFontSize(webView, textSizePx);
                }
            });
        }
    };

    //WebView的WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        // The body is empty, so the base client's onPageStarted is not called for this web view.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };

    /**
     * The casts to QuestionPagerPresenter in this class rely on this; newPresenter's declared
     * return type makes any override return one too.
     */
    @Override
    protected com.talvivel.subjectivequestion.common.mvp.BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the activity rather than the context argument; it is null until the fragment is
        // attached.
        this.context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //初始化视图
        initBaseLayout(R.layout.fragment_do_question_layout);
        initView();
    }

    /**
     * description 初始化控件
     */
    private void initView() {

        bottomAnswerLayout = (LinearLayout) findView(R.id.do_question_fragment_bottom_answer_view_layout);
        bottomClickIcon = (ImageView) findView(R.id.do_question_fragment_bottom_click_iv);
        answerTabLayout = (TabLayout) findView(R.id.do_question_fragment_answer_tabLayout);
        answerViewPager = (ViewPager2) findView(R.id.do_question_fragment_answer_viewPager);

        //ViewPager2不可滑动
        answerViewPager.setUserInputEnabled(false);
        //设置点击监听器
        bottomClickIcon.setOnClickListener(this);

        webView = (AgentWebView) findView(R.id.do_question_content_webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // setupContent reads questionInfo, so the arguments must already have been read in
        // initViews.
        setupContent();
    }

    @Override
    protected void initViews() {

        // getArguments is null unless the fragment was built through newInstance.
        questionInfo = (QuestionInfo) getArguments().getSerializable("questionInfo");
    }

    protected QuestionPagerPresenter newPresenter() {
        return new QuestionPagerPresenter();
    }

    /**
     * Stores the question under the "questionInfo" key that initViews reads back.
     */
    public static DoQuestionFragment newInstance(QuestionInfo questionInfo){
        DoQuestionFragment doQuestionFragment = new DoQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionInfo",questionInfo);
        doQuestionFragment.setArguments(bundle);
        return doQuestionFragment;
    }

    @Override
    public void showLoading() {
        //显示加载页面
        loadingView.showView();
    }

    @Override
    public void showContent() {
        //展示内容
        loadingView.hideView();
    }

    @Override
    public void showError(String errorMsg) {
        //提示错误信息
        ToastUtil.showMessage(context,errorMsg);
    }

    /** 监听改变正文字号 */
    @Subscriber(tag = "do_question_change_text_size")
    public void changeTextSize(ChangeTextSize textSize) {
        // A null payload is ignored; otherwise the carried size goes to the presenter unchanged.
        if (textSize != null) {
            ((QuestionPagerPresenter) presenter).setFontSize(webView, textSize.getTextSize());
        }
    }

    /** 监听答题卡跳到当前题 */
    @Subscriber(tag = "answer_card_jump_do_question_position")
    public void onJumpQuestionPosition(AnswerCardJumpPosition answerCardJumpPosition) {
        if (answerCardJumpPosition != null) {
            String childQuestionId = answerCardJumpPosition.getChildQuestionId();
            // Stays 0, the first page, when there are no children or no ID matches. The loop never
            // stops early, so among duplicate IDs the last one wins: IDs A, B, A searched for A
            // give 2. TextUtils.equals treats two null IDs as equal.
            int questionPosition = 0;

            ArrayList<QuestionInfo> childQuestionList = questionInfo.getChildQuestionList();
            if (childQuestionList != null && childQuestionList.size() != 0) {
                for (int i = 0; i < childQuestionList.size(); i++) {
                    if (TextUtils.equals(childQuestionId, childQuestionList.get(i).getQuestionID())) {
                        questionPosition = i;
                    }
                }
            }
            answerViewPager.setCurrentItem(questionPosition);
        }
    }

    //点击控件
    private int collapsedHeight = 160;
    /**
     * Expanding divides before multiplying: a 2340 px screen gives 2340 / 5 = 468, times 3 = 1404
     * px, and a 2341 px screen gives the same. Collapsing converts collapsedHeight, 160 or 314 dp,
     * to pixels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_question_fragment_bottom_click_iv:
                if (!bottomClickIcon.isSelected()) {
                    int screenHeight = DisplayUtils.getScreenHeight(context);
                    setBottomHeight((screenHeight / 5) * 3);
                    bottomClickIcon.setSelected(true);
                } else {
                    setBottomHeight(CommonUtils.dp2px(context, collapsedHeight));
                    bottomClickIcon.setSelected(false);
                }
                break;
        }
    }

    /**
     * Changes the existing params and sets them back, which makes the view lay out again at the
     * new pixel height.
     */
    private void setBottomHeight(int height) {
        ViewGroup.LayoutParams layoutParams = bottomAnswerLayout.getLayoutParams();
        layoutParams.height = height;
        bottomAnswerLayout.setLayoutParams(layoutParams);
    }

    private void setupContent() {

        // With a null base URL WebView uses about:blank as the page origin; the content string is
        // loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, questionInfo.getContent(),
                "text/html", "utf-8", null);

        // The presenter supplies both the page fragments and the tab titles; setupPager is also
        // handed the pager itself.
        ArrayList<Fragment> fragments = ((QuestionPagerPresenter) presenter).buildChildFragments(questionInfo);
        ArrayList<String> titles = ((QuestionPagerPresenter) presenter).setupPager(answerViewPager, questionInfo);

        // The adapter has to be set before the mediator is attached, since attach throws
        // IllegalStateException when the pager has no adapter.
        MallVideoViewPagerAdapter viewPagerAdapter = new MallVideoViewPagerAdapter(this);
        viewPagerAdapter.setFragments(fragments);
        answerViewPager.setAdapter(viewPagerAdapter);

        TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Tabs past the end of the title list get no text: with 3 pages and 2 titles, tab
                // 2 stays blank.
                if (titles.size() > 0 && titles.size() > position) {
                    tab.setText(titles.get(position));
                }
            }
        };
        // The true argument is autoRefresh, so the tabs are rebuilt whenever the adapter's data
        // changes.
        new TabLayoutMediator(answerTabLayout, answerViewPager,
                true, strategy).attach();

        //如果是下面有子题的大题型 则显示tablayout
        if (questionInfo.getChildQuestionList() == null
                || questionInfo.getChildQuestionList().size() == 0) {
            // Without child questions the tab row is hidden and the panel sits at 160 dp; with
            // children it shows and 314 dp is used. collapsedHeight is set alongside so that
            // collapsing in onClick returns to the same height.
            answerTabLayout.setVisibility(View.GONE);
            collapsedHeight = 160;
            setBottomHeight(CommonUtils.dp2px(context, 160));
        } else {
            answerTabLayout.setVisibility(View.VISIBLE);
            collapsedHeight = 314;
            setBottomHeight(CommonUtils.dp2px(context, 314));
        }
    }
}
