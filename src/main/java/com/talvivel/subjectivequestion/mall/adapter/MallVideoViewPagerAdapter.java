/*
 * Supplies a ViewPager2 with pages taken from a fragment list set by the caller.
 */
package com.talvivel.subjectivequestion.mall.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MallVideoViewPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public MallVideoViewPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself rather than a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void setFragments(List<Fragment> fragments) {
        // Sends no change notification; set the list before the pager asks for pages.
        this.fragments = fragments;
    }
}
