/*
 * Serves a fixed list of fragments to a ViewPager2. setFragments stores the list and getItemCount
 * reports its size, or 0 while no list is set. createFragment hands back the stored instance for
 * each page position, and setFragments sends no change notice.
 */
package com.talvivel.subjectivequestion.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class CollectTopicViewPagerAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public CollectTopicViewPagerAdapter(@NonNull FragmentActivity fm) {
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
