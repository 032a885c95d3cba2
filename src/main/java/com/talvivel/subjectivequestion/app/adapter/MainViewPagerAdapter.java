/*
 * Gives a ViewPager2 its pages from a fragment list set through setFragments, reporting 0 pages
 * until one is set. createFragment returns the stored instance rather than building a new one, and
 * no change notice is sent when the list is replaced.
 */
package com.talvivel.subjectivequestion.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MainViewPagerAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public MainViewPagerAdapter(@NonNull FragmentActivity fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
