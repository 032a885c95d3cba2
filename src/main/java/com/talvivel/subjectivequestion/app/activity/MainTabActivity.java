/*
 * Host screen for five tab pages in a ViewPager2 with swiping turned off. initListeners finds the
 * views and posts a change_action_bar_color event on every page change. initData relies on those
 * views, so it must run after initListeners. It builds the adapter from the presenter's fragments,
 * links the TabLayout through a mediator, checks for updates and shows the permission popup once
 * the root is laid out.
 */
package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.UpdateChecker;
import com.talvivel.subjectivequestion.app.adapter.MainViewPagerAdapter;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.app.presenter.MainTabPresenter;
import com.talvivel.subjectivequestion.app.presenter.PermissionPresenter;
import com.talvivel.subjectivequestion.app.view.RefreshView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.List;

/**
 * 主界面: 首页、题库、学习、商城、我的 五个Tab
 */
public class MainTabActivity extends BaseMvpActivity<MainTabPresenter> implements RefreshView {

    private LinearLayout rootLayout;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;
    private PermissionPresenter permissionPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected MainTabPresenter createPresenter() {
        return new MainTabPresenter();
    }

    @Override
    protected void initListeners() {
        rootLayout = findViewById(R.id.main_tab_root_layout);
        viewPager = findViewById(R.id.main_tab_viewPager);
        tabLayout = findViewById(R.id.main_tab_tabLayout);
        // 切换Tab时通知各页面设置状态栏颜色
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Position is the new page index, from 0 to 4, and is sent under the tag that
                // subscribers match.
                EventBus.getDefault().post(new ChangeActionBarColor(position), "change_action_bar_color");
            }
        });
    }

    @Override
    protected void initData() {
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(this);
        adapter.setFragments(presenter.getFragments());
        // Pages change only through tab taps or setCurrentItem calls such as toStudy.
        viewPager.setUserInputEnabled(false);
        // 五个页面都保留, 切换时事件能送达已创建的页面
        viewPager.setOffscreenPageLimit(4);
        // The adapter is set before the mediator is attached, because attach requires the pager to
        // already have an adapter.
        viewPager.setAdapter(adapter);
        List<String> titles = presenter.getTabTitles();
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Each tab's view comes from the presenter using the same titles list, so the
                // title order must match the fragment order.
                tab.setCustomView(presenter.createTabView(position, titles));
            }
        });
        tabLayoutMediator.attach();

        UpdateChecker.checkUpdate(this, getString(R.string.app_name));
        permissionPresenter = new PermissionPresenter();
        permissionPresenter.attachView(this);
        // 弹窗需要窗口已显示
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                // The posted Runnable can run after the activity has started finishing, and a
                // popup then has no window to attach to.
                if (!isFinishing()) {
                    permissionPresenter.showPermissionPopup(MainTabActivity.this, rootLayout);
                }
            }
        });
    }

    /**
     * 首页"更多课程"跳转到学习Tab
     */
    @Subscriber(tag = "tag_home_page_click_more_to_study")
    public void toStudy(HomePageToStudy homePageToStudy) {
        // Index 2 is the study tab in the order home, question bank, study, mall, mine.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the presenter's exitApp decides what happens.
        presenter.exitApp(this);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a destroy that happens before initData has run.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        if (permissionPresenter != null) {
            permissionPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The RefreshView callbacks are left empty because this screen has no refresh, paging or
     * loading states of its own.
     */
    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showError(String message) {
    }
}
