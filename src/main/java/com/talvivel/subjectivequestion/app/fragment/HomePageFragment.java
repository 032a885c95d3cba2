/*
 * Builds the home tab: a pull-to-refresh list whose fixed items come from the presenter, with a
 * header holding a banner and a scrolling message line and a footer holding a study package image.
 * initView inflates the layout, wires the list and issues three presenter loads. The presenter
 * later calls back into showShoppingBanners, showMessage and showStudyPackage, which fill the
 * header and footer views kept in fields. Vertical scrolling fades in a top title, and an event
 * bus subscription recolours the status bar when the event's position is 0.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.HomeView;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.adapter.HomePageRecyclerAdapter;
import com.talvivel.subjectivequestion.app.adapter.ShoppingMallBannerAdapter;
import com.talvivel.subjectivequestion.app.holder.HomePageViewHolderFactory;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.model.entity.StudyPackageInfo;
import com.talvivel.subjectivequestion.app.presenter.HomePagePresenter;
import com.talvivel.subjectivequestion.app.widget.MarqueeTextView;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class HomePageFragment extends BasePresenterFragment implements HomeView {
    private Banner banner;
    /**
     * Running total of vertical scroll in pixels, changed only by the scroll listener and used to
     * derive the title alpha.
     */
    private int scrollY;
    private MarqueeTextView messageView;
    private ImageView learningPackageIv;

    @Override
    protected BasePresenter createPresenter() {
        // Routed through createHomePresenter so the casts to HomePagePresenter below hold while
        // overrides keep its return type.
        return createHomePresenter();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_home_layout);
        initHomeViews();
    }

    private void initHomeViews() {
        TextView topTitleTv = (TextView) findView(R.id.home_page_fragment_top_title_tv);
        LRecyclerView recyclerView = (LRecyclerView) findView(R.id.home_fragment_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(activity));
        HomePageViewHolderFactory holderFactory = new HomePageViewHolderFactory();
        HomePageRecyclerAdapter adapter = new HomePageRecyclerAdapter(holderFactory);
        // The wrapper adapter is what allows header and footer views around the item adapter's
        // rows.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLoadMoreEnabled(false);
        // The item list is built once here; refreshes reuse this same list rather than rebuilding
        // it.
        ArrayList list = ((HomePagePresenter) presenter).buildHomeItems();
        adapter.setData(list);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.home_page_header_layout, recyclerView, false);
        banner = headerView.findViewById(R.id.home_page_fragment_header_view_banner);
        messageView = headerView.findViewById(R.id.home_page_fragment_header_view_message_MarqueeTextView);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.home_page_footview_layout,
                recyclerView, false);
        learningPackageIv = footerView.findViewById(R.id.home_page_footView_Learning_package_iv);
        lRecyclerViewAdapter.addHeaderView(headerView);
        lRecyclerViewAdapter.addFooterView(footerView);
        // Loads are issued only after the header and footer views exist, since their results are
        // shown in those views.
        loadData();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reapplies the same items and repeats the three loads; refreshComplete is
                // called straight away, without waiting for any load to return.
                adapter.setData(list);
                loadData();
                recyclerView.refreshComplete(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY = scrollY + dy;
                // Alpha grows linearly with scroll distance over 40 dp: if that converts to 120
                // px, a 60 px scroll gives 0.5 and a 120 px scroll gives 1.
                float alpha = Math.abs(scrollY * 1.0f) / CommonUtils.dp2px(activity, 40.0f);
                topTitleTv.setAlpha(Math.abs(alpha));
            }
        });
    }

    private void loadData() {
        ((HomePagePresenter) presenter).loadBanner();
        ((HomePagePresenter) presenter).loadExamCount();
        ((HomePagePresenter) presenter).loadStudyPackage();
    }

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        // Arguments are set to an empty Bundle so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    protected HomePagePresenter createHomePresenter() {
        return new HomePagePresenter();
    }

    @Override
    public void showShoppingBanners(List<ShoppingBannerData.DataBean> banners) {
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
    public void showError(String message) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showMessage(CharSequence messages) {
        messageView.setText(messages);
    }

    @Override
    public void showStudyPackage(StudyPackageInfo.DataBean dataBean) {
        // The image is shown with the study_list_pic placeholder; tapping it opens the package's
        // turn URL in the web view with an empty title.
        GlideUtil.loadImage(learningPackageIv, dataBean.getImageUrl(), R.mipmap.study_list_pic, 12);
        learningPackageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(activity, dataBean.getTurnUrl(), "", true);
            }
        });
    }

    /**
     * Reacts only to position 0; the other tab fragments here listen on the same tag for positions
     * 1, 3 and 4.
     */
    @Subscriber(tag = "change_action_bar_color")
    public void changeActionBarColor(ChangeActionBarColor changeActionBarColor) {
        if (changeActionBarColor != null && changeActionBarColor.getPosition() == 0) {
            applyImmersionBar(R.color.white);
        }
    }
}
