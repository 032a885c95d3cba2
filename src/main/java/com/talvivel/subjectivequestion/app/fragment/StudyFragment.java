/*
 * Hosts the study screen: a tab strip bound to a ViewPager2 with one page per study type, plus two
 * entries that open the study record and the download center. After the base layout is inflated,
 * initStudyViews wires the views and asks the StudyPresenter to load the types. The presenter
 * answers through showStudyTypes, which builds the pages and attaches a tab mediator; onDestroy
 * detaches that mediator. An event-bus handler recolors the status bar when a tagged event
 * arrives.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.model.entity.StudyTypeListBean;
import com.talvivel.subjectivequestion.app.presenter.StudyPresenter;
import com.talvivel.subjectivequestion.app.view.StudyTypeView;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoViewPagerAdapter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;
import com.talvivel.subjectivequestion.study.activity.StudyRecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class StudyFragment extends BasePresenterFragment implements View.OnClickListener, StudyTypeView {
    private ViewPager2 viewPager;
    /*viewPage2适配器*/
    private MallVideoViewPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;


    /**
     * Returns newPresenter(), so presenter holds a StudyPresenter; the casts to StudyPresenter
     * elsewhere in this class depend on that.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The layout must be set before initStudyViews, because every findView call there looks
        // inside it.
        initBaseLayout(R.layout.fragment_study_layout);
        initStudyViews();
    }
    /*初始化UI*/
    private void initStudyViews() {
        TextView studyRecordTv = (TextView) findView(R.id.study_fragment_course_record_tv);
        TextView cacheCenterTv = (TextView) findView(R.id.study_fragment_cache_center_tv);
        tabLayout = (TabLayout) findView(R.id.study_fragment_tablayout);
        viewPager = (ViewPager2) findView(R.id.study_fragment_viewPager);
        // Swiping is turned off, so pages change only when a tab is picked.
        viewPager.setUserInputEnabled(false);

        studyRecordTv.setOnClickListener(this);
        cacheCenterTv.setOnClickListener(this);
        ((StudyPresenter) presenter).loadStudyTypes();
    }
    @Override
    protected void initViews() {
        getArguments();
    }


    protected StudyPresenter newPresenter() {
        return new StudyPresenter();
    }

    public static StudyFragment newInstance() {
        StudyFragment fragment = new StudyFragment();
        // Giving the fragment an empty Bundle means getArguments() returns a bundle instead of
        // null for any fragment built here.
        fragment.setArguments(new Bundle());
        return fragment;
    }
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showContent() {

    }
    @Override
    public void onClick(View v) {
        // Each entry opens its screen only when PageExtra reports a login; otherwise LoginManager
        // is asked to require login and the target screen is not opened.
        switch (v.getId()) {
            case R.id.study_fragment_course_record_tv:
                if (PageExtra.isLogin()) {
                    StudyRecordActivity.start(activity);
                } else {
                    LoginManager.requireLogin(activity);
                }
                break;
            case R.id.study_fragment_cache_center_tv:
                if (PageExtra.isLogin()) {
                    DownloadCenterActivity.start(activity);
                } else {
                    LoginManager.requireLogin(activity);
                }
                break;
        }
    }

    @Override
    public void showStudyTypes(List<StudyTypeListBean.DataBean> data) {
        /*创建分类UI*/
        fragments = ((StudyPresenter) presenter).buildFragments(data);
        adapter = new MallVideoViewPagerAdapter(this);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        /*分类绑定ViewPager2*/
        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                /*绑定分类title按照顺序*/
                if (data.size() > position) {
                    tab.setText(data.get(position).getTypeName());
                }
            }
        };
        /*绑定tab*/
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, true, tabConfigurationStrategy);

        /*必须调用attach才会生效*/
        tabLayoutMediator.attach();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mediator is still null if showStudyTypes never ran, for example when the fragment is
        // destroyed before the types arrive.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
    }
    @Subscriber(tag = "change_action_bar_color")
    public void changeActionBarColor(ChangeActionBarColor bean) {
        if (bean == null) {
            return;
        }
        int position = bean.getPosition();
        // Only position 2 sets the status bar color; any other position leaves it unchanged.
        if (position == 2) {
            setStatusBarColor(R.color.color_1677ff);
        }
    }



}
