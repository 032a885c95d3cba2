/*
 * Extends ContentView with one method that delivers a loaded page of hot news.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.common.view.ContentView;

import java.util.List;

public interface HomeNewsView extends ContentView {
    /**
     * HomeHotNewsListActivity merges each delivered page according to its current load mode.
     */
    void showHomeNews(List<HomeNews.ListBean> hotNews);
}
