/*
 * Lists practice papers for one center type as swipeable tabs. start() passes the center type and
 * the title, handleIntent reads them back, and initListeners sets the title, creates the pager
 * adapter and asks the presenter for the list. The presenter answers through showQzCenterList,
 * which builds one page per center, hands the pages to a ViewPager2 and attaches a
 * TabLayoutMediator that names each tab after its center.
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
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.QzCenterView;
import com.talvivel.subjectivequestion.question.presenter.PaperPracticePresenter;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;

import java.util.List;

/**
 * 功    能：试卷练习界面
 */

public class PaperPracticeActivity extends BaseMvpActivity implements QzCenterView {

    private CommonTitleView titleView;
    private CollectTopicViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    //上级界面传递过来的参数
    private String centerType, titleName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_practice_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return createPaperPracticePresenter();
    }

    protected PaperPracticePresenter createPaperPracticePresenter() {
        return new PaperPracticePresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new CommonTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Both extras are null when the caller omits them; the title then shows nothing and the
        // null type is passed on to loadPaperList.
        if (getIntent() != null) {
            centerType = getIntent().getStringExtra("centerType");
            titleName = getIntent().getStringExtra("titleName");
        }
    }

    @Override
    protected void initListeners() {
        // Needs titleView from createTitleView and the two extras from handleIntent to be set
        // already.
        titleView.setTitle(titleName);
        tabLayout = findViewById(R.id.paper_practice_tabLayout);
        viewPager = findViewById(R.id.paper_practice_viewPager);
        //初始化适配器
        pagerAdapter = new CollectTopicViewPagerAdapter(this);
        //获取数据
        ((PaperPracticePresenter) presenter).loadPaperList(centerType);
    }

    @Override
    protected void initData() {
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
        ToastUtil.showToast(PaperPracticeActivity.this, reason);
    }

    /**
     * The extra keys must match the ones handleIntent reads.
     */
    public static void start(Context context, String type, String name) {
        Intent intent = new Intent(context, PaperPracticeActivity.class);
        intent.putExtra("centerType", type);
        intent.putExtra("titleName", name);
        context.startActivity(intent);
    }


    /**
     * Presenter callback with the loaded centers; the page list and the tab titles both come from
     * this same list, so page i and tab i share a center.
     */
    @Override
    public void showQzCenterList(List<QzCenterListBean.DataBean> centers) {
        //构建子页面
        List<Fragment> pageList = ((PaperPracticePresenter) presenter).buildFragments(centers);
        //设置适配器的页面
        pagerAdapter.setFragments(pageList);
        //ViewPager2设置适配器
        viewPager.setAdapter(pagerAdapter);
        //设置关联
        TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // A tab beyond the center list keeps no text instead of throwing on get().
                if (centers != null && centers.size() > position) {
                    tab.setText(centers.get(position).getCenterName());
                }
            }
        };
        // The adapter is set before attach(), since TabLayoutMediator rejects a ViewPager2 with no
        // adapter; the true flag makes the tabs follow later adapter changes.
        new TabLayoutMediator(
                tabLayout,
                viewPager,
                true,
                strategy
        ).attach();
    }

}
