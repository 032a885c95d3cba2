/*
 * Pages a fixed list of fragments, given at construction, in a ViewPager. Positions map straight
 * to list indexes, so the list order is the page order. The count is zero for a null list.
 */
package com.talvivel.subjectivequestion.question.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @Description 答案解析ViewPager适配器
 */
public class AnswerToParseViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AnswerToParseViewPagerAdapter(@NonNull FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
