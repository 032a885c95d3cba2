/*
 * Turns a home list view type into a holder. It inflates that type's layout against the parent
 * without attaching it, then wraps the view in the matching holder class.
 */
package com.talvivel.subjectivequestion.app.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvivel.subjectivequestion.R;

/**
 * Description: 首页列表的ViewHolder的工厂
 */
public class HomePageViewHolderFactory {
    /*创建视图ViewHolder*/
    public HomePageRecyclerViewHolder create(ViewGroup parent, int viewType) {
        HomePageRecyclerViewHolder homePageRecyclerViewHolder;
        // Type 1 gives the course video row and type 2 the news row. Any other value, including 0
        // or a negative number, falls back to the empty holder, so create never returns null.
        switch (viewType) {
            case 1:
                View v_class_video = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_class_video_holder_item, parent, false);
                homePageRecyclerViewHolder = new HomePageClassVideoViewHolder(v_class_video);
                break;
            case 2:
                View v_hot_news = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_holder_item, parent, false);
                homePageRecyclerViewHolder = new HomePageHotNewsViewHolder(v_hot_news);
                break;
            default:
                View v_default = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_empty_holder_itema, parent, false);
                homePageRecyclerViewHolder = new DefaultEmptyViewHolder(v_default);
                break;
        }

        return homePageRecyclerViewHolder;
    }



}
