/*
 * Lists the signed-in user's favourite questions in tabs titled by question type. start opens the
 * screen only when PageExtra reports a login, and otherwise hands off to LoginManager. initData
 * asks the presenter to load the list and styles the title bar. The presenter answers through
 * showFavorites, which builds fragments through the presenter, fills the adapter created in
 * initListeners and links tabs to pages. showFavorites relies on initListeners having found the
 * views and created the adapter before the presenter replies.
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
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.question.view.FavoriteListView;
import com.talvivel.subjectivequestion.question.presenter.CollectTopicPresenter;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;

import java.util.List;

/**
 * @Description: 我的收藏
 */
public class CollectTopicActivity extends BaseMvpActivity implements FavoriteListView {

    private CollectTopicViewPagerAdapter adapter;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Assigned in createTitleView and styled in initData, so createTitleView must have run first.
     */
    private AppModelTitleView titleView;

    @Override
    protected Presenter createPresenter() {
        return createCollectTopicPresenter();
    }

    protected CollectTopicPresenter createCollectTopicPresenter() {
        return new CollectTopicPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        return titleView = new AppModelTitleView(this);
    }

    @Override
    protected void applyImmersionBar(int color) {
        // The argument is replaced by the same fixed colour that initData sets on the title bar.
        super.applyImmersionBar(R.color.color_ffff9813);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_topic_layout;
    }

    @Override
    protected void initListeners() {
        tabLayout = findViewById(R.id.collect_topic_tabLayout);
        viewPager = findViewById(R.id.collect_topic_viewPager);
        adapter = new CollectTopicViewPagerAdapter(this);
    }

    @Override
    protected void initData() {

        CollectTopicPresenter presenter = (CollectTopicPresenter) this.presenter;
        // Loading starts before the title bar is styled. The result arrives through showFavorites,
        // which needs the adapter from initListeners.
        presenter.loadCollectList();
        titleView.setTitleViewBackColor(R.color.color_ffff9813);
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
        // Without a login the screen is not opened, and the login flow is requested instead.
        if (!PageExtra.isLogin()) {
            LoginManager.requireLogin(context);
            return;
        }
        context.startActivity(new Intent(context, CollectTopicActivity.class));
    }

    @Override
    public void showFavorites(final List<GetUserQuesFavListData.DataBean> favorites) {
        CollectTopicPresenter presenter = (CollectTopicPresenter) this.presenter;
        List<Fragment> list = presenter.createFragments(favorites);
        adapter.setFragments(list);
        // The adapter must be on the pager before the mediator attaches, because TabLayoutMediator
        // requires it.
        viewPager.setAdapter(adapter);
        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tabs beyond the end of the favourites list keep no title, so the fragment count
                // may exceed the list without failing here.
                if (favorites != null && favorites.size() > position) {
                    GetUserQuesFavListData.DataBean dataBean = favorites.get(position);
                    tab.setText(dataBean.getQuesTypeName());
                }
            }
        };
        // autoRefresh is true, so the tabs follow later changes to the adapter's data.
        new TabLayoutMediator(tabLayout, viewPager, true, tabConfigurationStrategy).attach();
        // Keeps up to every page alive, so switching tabs does not recreate fragments; with 4
        // favourite groups, up to 4 pages are retained.
        viewPager.setOffscreenPageLimit(list.size());
    }
}
