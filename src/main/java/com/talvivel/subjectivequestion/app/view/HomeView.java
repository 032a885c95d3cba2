/*
 * Extends ContentView with callbacks for the home screen's banner list, its study package details
 * and a plain message.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.model.entity.StudyPackageInfo;
import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

public interface HomeView extends ContentView {
    /**
     * Receives the banner entries to display.
     */
    void showShoppingBanners(List<ShoppingBannerData.DataBean> banners);
    /**
     * Receives a single study package entry, not a list.
     */
    void showStudyPackage(StudyPackageInfo.DataBean studyPackageInfo);
    /**
     * Takes a CharSequence, so styled text can be passed.
     */
    void showMessage(CharSequence s);
}
