/*
 * Extends ContentView with two separate callbacks, one for the banner list and one for the sale
 * tag list.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.app.model.entity.SaleTagListBean;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

public interface ShoppingView extends ContentView{
    /**
     * Receives the banner entries to display.
     */
    void showBanners(List<ShoppingBannerData.DataBean> banners);

    /**
     * Receives the sale tag entries; these are delivered separately from the banners.
     */
    void showSaleTags(List<SaleTagListBean.DataBean> saleTags);
}
