/*
 * Pager adapter over views built by the caller, with a parallel array of tab titles. Each page
 * view is itself the key returned by instantiateItem, which is why isViewFromObject compares by
 * identity.
 */
package com.talvivel.subjectivequestion.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class LiveViewPagerAdapter  extends PagerAdapter {

    private ArrayList<View> pages;

    private String[] titles;

    public LiveViewPagerAdapter(ArrayList<View> views, String[] titleStr) {
        pages = views;
        titles = titleStr;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in the list, so the same instance is added again
        // when the page returns.
        container.removeView(pages.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed like pages, so the array needs at least as many entries as the list,
        // or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
