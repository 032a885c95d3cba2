// Stand-in for XTabLayout (com.androidkun.xtablayout, not served by any registry): the tab strip of
// the layouts; material's TabLayout does the work (newTab, addTab, Tab, OnTabSelectedListener,
// addOnTabSelectedListener, setupWithViewPager with the pager's page titles).
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
