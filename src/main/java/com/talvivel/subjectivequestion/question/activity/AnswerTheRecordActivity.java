/*
 * Shows the user's answer records as swipeable tabs. initListeners finds the tab strip and pager,
 * creates the adapter and asks the presenter to fetch records. The presenter answers through
 * showAnswerRecords, which turns the records into fragments through the presenter, puts them in
 * the adapter and links tabs to pages. Each tab is titled with the type name of the record at the
 * same index. The title bar's back button finishes the activity.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.adapter.CollectTopicViewPagerAdapter;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.presenter.AnswerTheRecordPresenter;
import com.talvivel.subjectivequestion.question.view.AnswerRecordView;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;

import java.util.List;

/**
 * @Description: 答题记录
 */
public class AnswerTheRecordActivity extends BaseMvpActivity implements AnswerRecordView {

    /**
     * Assigned in createTitleView and used by initData for the colour and the back button, so
     * createTitleView must have run before initData.
     */
    private AppModelTitleView titleView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private CollectTopicViewPagerAdapter adapter;

    @Override
    protected Presenter createPresenter() {
        return createAnswerTheRecordPresenter();
    }

    /**
     * Protected, so a subclass may return its own presenter; initListeners and showAnswerRecords
     * cast the presenter to this type.
     */
    protected AnswerTheRecordPresenter createAnswerTheRecordPresenter() {
        return new AnswerTheRecordPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        return titleView = new AppModelTitleView(this);
    }

    @Override
    protected void applyImmersionBar(int color) {
        // The incoming colour is replaced by the same fixed colour that initData sets on the title
        // bar.
        super.applyImmersionBar(R.color.color_469fff);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_the_record_layout;
    }

    @Override
    protected void initListeners() {
        tabLayout = findViewById(R.id.answer_the_record_tabLayout);
        viewPager = findViewById(R.id.answer_the_record_viewPager);
        // The adapter is created before fetchRecords is called, so it already exists when the
        // presenter reports back through showAnswerRecords.
        adapter = new CollectTopicViewPagerAdapter(this);
        ((AnswerTheRecordPresenter) presenter).fetchRecords();
    }

    @Override
    protected void initData() {
        titleView.setTitleViewBackColor(R.color.color_469fff);
        titleView.getLeftButton().setImageResource(R.mipmap.titlebar_back_white);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AnswerTheRecordActivity.class));
    }

    @Override
    public void showAnswerRecords(final List<AnswerTheRecordInfo.DataBean> records) {
        AnswerTheRecordPresenter presenter = (AnswerTheRecordPresenter) this.presenter;
        List<Fragment> list = presenter.createFragments(records);
        adapter.setFragments(list);
        // The adapter is set before the mediator attaches, because TabLayoutMediator requires the
        // pager to have an adapter when attach is called.
        viewPager.setAdapter(adapter);
        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The guard leaves a tab untitled when there are more pages than records; for
                // example, three fragments built from two records leave the third tab with no
                // text.
                if (records != null && records.size() > position) {
                    AnswerTheRecordInfo.DataBean dataBean = records.get(position);
                    tab.setText(dataBean.getTypeName());
                }
            }
        };
        // autoRefresh is true, so the tabs are rebuilt if the adapter's data changes later.
        new TabLayoutMediator(tabLayout, viewPager, true, tabConfigurationStrategy).attach();
    }
}
