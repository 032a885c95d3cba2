/*
 * Shows the user's question notes as swipeable tabs, one per question type. initListeners creates
 * the pager adapter and asks the presenter to load the notes, and the presenter answers through
 * showNotes, which builds one page per group, sets them on a ViewPager2 and attaches a
 * TabLayoutMediator. The title bar and the status bar are both tinted the same fixed teal colour,
 * with a white back icon that finishes the activity.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.adapter.CollectTopicViewPagerAdapter;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.NotesView;
import com.talvivel.subjectivequestion.question.presenter.QuestionNotesPresenter;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;

import java.util.List;

/**
 * 功    能：我的问题笔记
 */

public class QuestionNotesActivity extends BaseMvpActivity implements NotesView {

    /**
     * Created in createTitleView and styled in initData.
     */
    private AppModelTitleView titleView;
    private CollectTopicViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_notes_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return createQuestionNotesPresenter();
    }

    /**
     * A protected factory, so a subclass can supply a different QuestionNotesPresenter.
     */
    protected QuestionNotesPresenter createQuestionNotesPresenter() {
        return new QuestionNotesPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Ignores the colour it is given and always uses color_10c3b0, matching the title bar
     * background set in initData.
     */
    @Override
    protected void applyImmersionBar(int color) {
        super.applyImmersionBar(R.color.color_10c3b0);
    }

    @Override
    protected void initListeners() {
        tabLayout = findViewById(R.id.question_notes_tabLayout);
        viewPager = findViewById(R.id.question_notes_viewPager);
        //初始化适配器
        pagerAdapter = new CollectTopicViewPagerAdapter(this);
        //获取数据
        ((QuestionNotesPresenter) presenter).loadNotes();
    }

    @Override
    protected void initData() {
        // The title view is styled here, after createTitleView has created it, and the white back
        // icon keeps it visible on the coloured bar.
        titleView.setTitleViewBackColor(R.color.color_10c3b0);
        titleView.getLeftButton().setImageResource(R.mipmap.titlebar_back_white);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    @Override
    public void showError(String reason) {
        ToastUtil.showToast(QuestionNotesActivity.this, reason);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionNotesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Presenter callback with the notes grouped by question type; the page list and the tab titles
     * both come from this same list, so page i and tab i share a type.
     */
    @Override
    public void showNotes(List<QuestionNotesInfo.DataBean> notes) {
        //构建子页面
        List<Fragment> pageList = ((QuestionNotesPresenter) presenter).buildFragments(notes);
        //设置适配器的页面
        pagerAdapter.setFragments(pageList);
        //ViewPager2设置适配器
        viewPager.setAdapter(pagerAdapter);
        //设置关联
        TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // A tab beyond the notes list keeps no text instead of throwing on get().
                if (notes != null && notes.size() > position) {
                    tab.setText(notes.get(position).getQuesTypeName());
                }
            }
        };
        // The adapter must be set before attach(), because TabLayoutMediator rejects a ViewPager2
        // with no adapter; the true flag makes the tabs follow later adapter changes.
        new TabLayoutMediator(
                tabLayout,
                viewPager,
                true,
                strategy
        ).attach();
    }

}
