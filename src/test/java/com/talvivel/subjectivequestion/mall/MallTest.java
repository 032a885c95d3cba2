/*
 * Robolectric tests that place the mall's two pages in a ViewPager2 inside a plain
 * FragmentActivity and check what their lists show once the test server answers. PagerHost builds
 * the pager over a fixed list of two fragments, so a test reaches a page through host.pages and
 * that page's RecyclerView through list. showMall runs before each test: it initialises AppContext
 * first, then commits the host synchronously, so the pager already exists when the test body
 * starts. Each test polls with waitFor until the loaded items arrive, then reads rows, views and
 * the intents the activity started.
 */
package com.talvivel.subjectivequestion.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.ServerTestBase;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoViewPagerAdapter;
import com.talvivel.subjectivequestion.mall.fragment.MallBookFragment;
import com.talvivel.subjectivequestion.mall.fragment.MallVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The mall's pages as the mall tab builds them: video products of a tag and books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MallTest extends ServerTestBase {

    /** Holds the pager the way the mall tab does. */
    public static class PagerHost extends Fragment {
        /**
         * Created once per host. Index 0 is the video page built with "1" and index 1 is the book
         * page built with "3", and the tests rely on both indices. The adapter must hand back
         * these same instances, which the second test asserts.
         */
        final List<Fragment> pages = Arrays.asList(MallVideoFragment.newInstance("1"), MallBookFragment.newInstance("3"));
        /**
         * Stays null until onCreateView runs. The commitNow in showMall makes sure that has
         * happened before any test reads it.
         */
        ViewPager2 pager;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            pager = new ViewPager2(inflater.getContext());
            // A view created in code has no id, so the pager is given a unique generated one here.
            pager.setId(View.generateViewId());
            MallVideoViewPagerAdapter adapter = new MallVideoViewPagerAdapter(this);
            // The fragments are handed to the adapter before the adapter is attached, so the pager
            // finds both pages the first time it asks for them.
            adapter.setFragments(pages);
            pager.setAdapter(adapter);
            return pager;
        }
    }

    private FragmentActivity activity;
    private PagerHost host;

    @Before
    public void showMall() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host = new PagerHost();
        // commitNow runs the transaction at once, so host's view and its pager exist on return. A
        // plain commit would leave pager null until the main looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
    }

    /**
     * Both pages are searched with the same id, so the book page's layout must use it too. getView
     * is null until the page is created, which is why callers check it first.
     */
    private RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.mall_video_fragment_recyclerView);
    }

    /**
     * The cast and the getText call are unchecked, so an id missing from the row fails with an
     * exception rather than a wrong value.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void videoProductsOfTheTagAreListedAndOpenTheirShop() {
        // the first page (1 to 10) and two footers: the page's and the list's own
        waitFor(() -> host.pages.get(0).getView() != null && list(host.pages.get(0)).getAdapter().getItemCount() == 12);
        RecyclerView list = list(host.pages.get(0));
        // getChildAt(0) is the first attached row, so product 1 while the list is unscrolled. The
        // class's tall w400dp-h1600dp screen leaves room to lay out rows.
        View row = list.getChildAt(0);
        assertEquals("主观题精讲班", text(row, R.id.mall_video_fragment_recycler_item_title_tv));
        assertEquals("基础阶段", text(row, R.id.mall_video_fragment_recycler_item_course_stage_tv));
        assertEquals("￥299", text(row, R.id.mall_video_fragment_recycler_item_price));
        assertEquals("399", text(row, R.id.mall_video_fragment_recycler_item_init_price));
        // Tapping a product row starts CommonWebViewActivity with the product's shop address in
        // the "url" extra. Robolectric records that intent, and getNextStartedActivity returns it.
        row.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.edu-app.example/item/1001", shop.getStringExtra("url"));
    }

    @Test
    public void booksShowTheirAuthorOnTheThirdTagsPage() {
        // Passing false jumps to the book page without a smooth-scroll animation, so the page is
        // created without extra looper steps.
        host.pager.setCurrentItem(1, false);
        // the tag's three books and two footers
        waitFor(() -> host.pages.get(1).getView() != null && list(host.pages.get(1)).getAdapter().getItemCount() == 5);
        // Shows that the adapter creates no new book fragment for position 1 and returns the
        // instance held in pages, so the list being read is the one on screen.
        assertSame(host.pages.get(1), ((MallVideoViewPagerAdapter) host.pager.getAdapter()).createFragment(1));
        RecyclerView list = list(host.pages.get(1));
        assertEquals("作者:王老师", text(list.getChildAt(0), R.id.mall_book_fragment_recycler_item_author_name));
    }

    @Test
    public void booksThatCannotBeLoadedSayLoadingFailed() {
        // nothing listens there, so the request for the books fails
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "http://127.0.0.1:1");
        // host.map is changed before the book page is shown, so the tag's books are requested from
        // the address where nothing listens.
        host.pager.setCurrentItem(1, false);
        waitFor(() -> host.pages.get(1).getView() != null
                && host.pages.get(1).getView().findViewById(R.id.common_empty_message_tv).isShown());
        View page = host.pages.get(1).getView();
        assertEquals("加载失败", text(page, R.id.common_empty_message_tv));
        // A failed load writes its text into the empty view's message and leaves the separate
        // error message view hidden.
        assertFalse(page.findViewById(R.id.common_error_message_tv).isShown());
    }
}
