/*
 * Extends ContentView with one callback that hands over a list of GetUserQuesFavListData.DataBean
 * entries for display.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;

import java.util.List;

/**
 * View to show the favorites
 */
public interface FavoriteListView extends ContentView {

    void showFavorites(List<GetUserQuesFavListData.DataBean> dataBeanList);
}
