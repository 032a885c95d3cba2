/*
 * Opens the hot-news list against the replacement server and checks three things. Its first page
 * loads with the title bar still shown, a tap on a row opens the details screen with that item's
 * url and title, and scrolling to the end shows the no-more footer. hasText searches the view tree
 * for a visible TextView with the exact given text.
 */
package com.talvivel.subjectivequestion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.HomeHotNewsListActivity;
import com.talvivel.subjectivequestion.app.activity.HotNewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hot-news list: first page, paging to the end, opening an item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h300dp")
public class HomeHotNewsListActivityTest extends ServerTestBase {

    @Test
    public void listPagesToTheEndAndOpensDetails() {
        HomeHotNewsListActivity activity = Robolectric.buildActivity(HomeHotNewsListActivity.class).setup().get();
        LRecyclerView list = activity.findViewById(R.id.home_page_hot_news_recyclerView);
        // Waits for at least five items in the adapter and at least one laid-out row, because a
        // click needs a child view to exist.
        waitFor(() -> list.getAdapter().getItemCount() >= 5 && list.getChildCount() > 0);
        // the title bar stays after loading
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_title).getVisibility());

        // Row 0 is the first news item, so the details intent must carry its url and title as
        // extras.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotNewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("http://www.edu-app.example/news/1.html", details.getStringExtra("url"));
        assertEquals("主观题备考时间规划", details.getStringExtra("titleName"));

        // scrolling to the end asks for items 11 to 20: none, so the footer says no more
        list.scrollBy(0, 5000);
        // The footer text is looked for anywhere in the list's view tree, because its place there
        // is not fixed.
        waitFor(() -> hasText(list, "没有更多了"));
    }

    /**
     * Visibility is checked only on the TextView itself, not on its parents. contentEquals
     * compares the characters whatever CharSequence type getText returns.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
