/*
 * Builds the shop tab: a banner above a tab strip and a pager of per-tag pages. initView inflates
 * the layout, finds the three views and asks the presenter for banners and sale tags; the results
 * come back through showBanners and showSaleTags. showLoading and showContent toggle the base
 * class's loading view, and an event bus subscription whitens the status bar when the event's
 * position is 3.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.ShoppingView;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.adapter.ShoppingMallBannerAdapter;
import com.talvivel.subjectivequestion.app.model.entity.SaleTagListBean;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.presenter.MallPresenter;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoViewPagerAdapter;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class ShoppingMallFragment extends BasePresenterFragment implements ShoppingView {
    private Banner banner;
    private XTabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createShoppingPresenter, whose return type matches the MallPresenter casts.
        return createShoppingPresenter();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_shopping_mall_layout);
        initMallViews();
    }

    private void initMallViews() {
        banner = (Banner) findView(R.id.shopping_mall_fragment_banner);
        tabLayout = (XTabLayout) findView(R.id.shopping_mall_fragment_tabLayout);
        viewPager = (ViewPager2) findView(R.id.shopping_mall_fragment_ViewPager);
        // Swiping is turned off, so pages change only through the tabs once bindTabs links them.
        viewPager.setUserInputEnabled(false);
        ((MallPresenter) presenter).loadBanners();
        ((MallPresenter) presenter).loadSaleTags();
    }


    public static ShoppingMallFragment newInstance() {
        ShoppingMallFragment fragment = new ShoppingMallFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoading() {
        // Uses the loading view from BaseFragment, which createLoadingView supplied when the base
        // layout was built.
        loadingView.showView();
    }

    @Override
    public void showContent() {
        loadingView.hideView();
    }

    @Override
    public void showBanners(List<ShoppingBannerData.DataBean> banners) {
        banner.setBannerRound(CommonUtils.dp2px(activity, 8.0f));
        banner.setAdapter(new ShoppingMallBannerAdapter(banners))
                .setIndicator(new CircleIndicator(activity)).start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Position is checked against the list size before indexing; with a null list,
                // clicks are ignored.
                if (banners != null && banners.size() > position) {
                    CommonWebViewActivity.start(activity, banners.get(position).getLinkUrl(), "", true);
                }
            }
        });
    }

    @Override
    public void showSaleTags(List<SaleTagListBean.DataBean> dataBeans) {
        // The presenter turns the tag list into the pager's pages, and this fragment hosts the
        // adapter.
        List<Fragment> list = ((MallPresenter) presenter).buildFragments(dataBeans);
        MallVideoViewPagerAdapter adapter = new MallVideoViewPagerAdapter(this);
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // Tabs are added in the same order as dataBeans, the list the pages were built from, each
        // labelled with its tag name.
        for (int i = 0; i < dataBeans.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(dataBeans.get(i).getTagName()));
        }
        ((MallPresenter) presenter).bindTabs(tabLayout, viewPager);
    }

    protected MallPresenter createShoppingPresenter() {
        return new MallPresenter();
    }

    @Subscriber(tag = "change_action_bar_color")
    public void changeActionBarColor(ChangeActionBarColor changeActionBarColor) {
        // Only position 3 applies this fragment's white status bar colour.
        if (changeActionBarColor != null && changeActionBarColor.getPosition() == 3) {
            applyImmersionBar(R.color.white);
        }
    }
}
