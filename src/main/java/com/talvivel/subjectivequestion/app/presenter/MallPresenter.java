/*
 * Drives the mall screen: it fetches banners and sale-tag categories through the HomeModel
 * instance, builds one page fragment per tag, and links tab taps to a ViewPager2. Both fetches
 * pass a result to the view only when the response is non-null, its code equals 1 and its data
 * list is non-empty; any other response is dropped without a view call. Only the sale-tag fetch
 * registers its Disposable through addDisposable and toggles the loading and content states, while
 * the banner fetch does neither. The view field is cast to ShoppingView, so it must be one when
 * results arrive.
 */
package com.talvivel.subjectivequestion.app.presenter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.SaleTagListBean;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.view.ShoppingView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.mall.fragment.MallBookFragment;
import com.talvivel.subjectivequestion.mall.fragment.MallVideoFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :商城  Presenter
 */
public class MallPresenter extends BasePresenter {
    /**
     * The model is whatever HomeModel.getInstance() returns, so the load calls below cast model
     * back to HomeModel.
     */
    @Override
    public Model createModel() {
        return provideAppModel();
    }

    /**
     * Only context is cleared here, and super.detachView() is not called, so the base class's own
     * detach logic does not run from this override.
     */
    @Override
    public void detachView() {
        if (context != null) {
            context = null;
        }
    }

    public HomeModel provideAppModel() {
        return HomeModel.getInstance();
    }


    /**
     * Tag ids 1 and 2 both give a MallVideoFragment and id 3 gives a MallBookFragment, each passed
     * the id as a string; any other id is skipped. For tags [1, 3, 5] the result is [video("1"),
     * book("3")], two pages for three tags, so positions only line up with tabs built from the
     * same filtered list.
     */
    public List<Fragment> buildFragments(List<SaleTagListBean.DataBean> datas){
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTagId() == 1) {
                fragmentList.add(MallVideoFragment.newInstance(String.valueOf(datas.get(i).getTagId())));
            } else if (datas.get(i).getTagId() == 2) {
                fragmentList.add(MallVideoFragment.newInstance(String.valueOf(datas.get(i).getTagId())));
            } else if (datas.get(i).getTagId() == 3) {
                fragmentList.add(MallBookFragment.newInstance(String.valueOf(datas.get(i).getTagId())));
            }
        }
        return fragmentList;
    }

    /**
     * Links one way only: the selected tab position becomes the pager page. Swiping the pager does
     * not move the tab from here, and the position assumes tabs and fragments share the same
     * order.
     */
    public void bindTabs(XTabLayout tabLayout,ViewPager2 viewPager){
        // 选中Tab时切换ViewPager页面
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }


    /**
     * 获取banner
     */
    public void loadBanners() {
        ((HomeModel) model).load(ApiEndpoints.shoppingBanner(""))
                .subscribe(createBannerObserver());
    }

    /**
     * onSubscribe ignores the Disposable, so this request is not cancelled through addDisposable,
     * and onError is empty, so a failed banner load changes nothing on screen.
     */
    private Observer<ShoppingBannerData> createBannerObserver() {
        return new Observer<ShoppingBannerData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ShoppingBannerData data) {
                handleBanners(data);
            }

            private void handleBanners(ShoppingBannerData data) {
                // A null response is ignored without a view call.
                if (data==null) return;

                // Only code 1 counts as success; every other code is dropped silently.
                if (data.getCode()!=1){
                    return;
                }

                List<ShoppingBannerData.DataBean> dataBeanList = data.getData();

                // A null or empty list leaves the current banners unchanged rather than clearing
                // them.
                if (dataBeanList == null || dataBeanList.size() == 0) return;

                ((ShoppingView) view).showBanners(dataBeanList);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * 获取商城的分类标签
     */
    public void loadSaleTags() {
        ((HomeModel) model).load(ApiEndpoints.saleTagList())
                .subscribe(createSaleTagObserver());
    }

    /**
     * Tracks the request with addDisposable and shows loading at subscribe time. Both onError and
     * onComplete call showContent, so loading ends on either path, even when handleSaleTags drops
     * the response.
     */
    private Observer<SaleTagListBean> createSaleTagObserver() {
        return new Observer<SaleTagListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((ShoppingView) view).showLoading();
            }

            @Override
            public void onNext(SaleTagListBean data) {
                handleSaleTags(data);
            }
            private void handleSaleTags(SaleTagListBean data) {
                if (data==null) return;

                // Same gate as the banner handler: a null response, a code other than 1 or an
                // empty list never reaches showSaleTags.
                if (data.getCode()!=1){
                    return;
                }

                List<SaleTagListBean.DataBean> dataBeanList = data.getData();

                if (dataBeanList == null || dataBeanList.size() == 0) return;

                ((ShoppingView) view).showSaleTags(dataBeanList);
            }

            // The error itself is discarded; only the loading state is ended.
            @Override
            public void onError(Throwable e) {
                ((ShoppingView) view).showContent();
            }

            @Override
            public void onComplete() {
                ((ShoppingView) view).showContent();
            }
        };
    }
}
