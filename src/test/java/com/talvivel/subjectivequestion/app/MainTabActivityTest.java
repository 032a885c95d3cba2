/*
 * Checks the launcher with its five tabs, run against the replacement server that ServerTestBase
 * provides. Each test builds a fresh MainTabActivity through launch, waits with waitFor until
 * server data has reached the views, and then checks the views or the intents the activity
 * started. Some tests change shared state before launch: the installed versionCode, the network
 * info or the host.map property. A subscriber class collects EventBus events so that tab switching
 * can be checked.
 */
package com.talvivel.subjectivequestion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.obdera.base.common.util.PropertiesUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.app.activity.HomeHotNewsListActivity;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.app.fragment.StudyFragment;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the five tabs and what each first shows from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainTabActivityTest extends ServerTestBase {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * looked up right away.
     */
    private MainTabActivity launch() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void launcherShowsFiveTabsInOrder() {
        MainTabActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.main_tab_tabLayout);
        List<String> titles = new ArrayList<>();
        // The titles come from each tab's custom view, so a missing custom view would throw here.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_button_tv)).getText().toString());
        }
        assertEquals(List.of("首页", "题库", "学习", "商城", "我的"), titles);
    }

    @Test
    public void homeShowsBannerCountdownPackageCoursesAndNews() {
        MainTabActivity activity = launch();
        Banner banner = activity.findViewById(R.id.home_page_fragment_header_view_banner);
        TextView message = activity.findViewById(R.id.home_page_fragment_header_view_message_MarqueeTextView);
        RecyclerView courses = activity.findViewById(R.id.home_page_class_video_holder_recyclerView);
        TextView newsTitle = activity.findViewById(R.id.home_page_hot_news_holder_news_title_tv);
        // Waits until the banner, the countdown, the course list and the first news title are all
        // bound; asserting earlier would see empty views.
        waitFor(() -> banner.getAdapter() != null && message.getText().toString().startsWith("距")
                && courses.getAdapter().getItemCount() > 0 && newsTitle.getText().length() > 0);
        // slot "4" only, the exam day count filled in, the type "1" courses, the first news item
        assertEquals(2, banner.getRealCount());
        // The day count depends on the current date, so it is matched as digits rather than a
        // fixed number.
        assertTrue(message.getText().toString().matches("距法考主观题考试还有\\d+天"));
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals("主观题备考时间规划", newsTitle.getText().toString());
        assertEquals("最新", ((TextView) activity.findViewById(R.id.home_page_hot_news_holder_news_type_tv)).getText().toString());

        ImageView studyPackage = activity.findViewById(R.id.home_page_footView_Learning_package_iv);
        // The learning-package image only gets its click listener once its data is bound; clicking
        // before that would start no activity.
        waitFor(studyPackage::hasOnClickListeners);
        studyPackage.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.edu-app.example/package/index.html", web.getStringExtra("url"));
    }

    @Test
    public void launchOffersTheNewerVersion() {
        MainTabActivity activity = launch();
        // The update dialog appears only after the version check, so the test waits for it;
        // getLatestDialog stays null until then.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
        assertEquals("1. 题库新增近年真题\n2. 修复已知问题", ((TextView) update.findViewById(R.id.update_message)).getText().toString());
        // The update button must start an ACTION_VIEW intent for the apk URL and dismiss the
        // dialog.
        update.findViewById(R.id.update_btn).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.edu-app.example/app/subjectivequestion-1.1.apk", download.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void launchOffersNothingWhenUpToDate() throws Exception {
        // Sets the installed versionCode to 2 before launch; in that case the launcher is expected
        // to show no update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        MainTabActivity activity = launch();
        TextView newsTitle = activity.findViewById(R.id.home_page_hot_news_holder_news_title_tv);
        waitFor(() -> newsTitle.getText().length() > 0);
        // An absence cannot be waited for, so the test sleeps 300 ms in real time and then runs
        // whatever the main looper has queued before asserting that no dialog exists.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlinePageLoadsOnRetryOnceOnline() {
        MainTabActivity activity = launch();
        ImageView studyPackage = activity.findViewById(R.id.home_page_footView_Learning_package_iv);
        waitFor(studyPackage::hasOnClickListeners);
        studyPackage.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // Keeps the current network info so it can be restored, then removes it before the page is
        // built, so the page starts offline and shows the error layout that holds the retry
        // button.
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, web).setup().get();
        View retry = page.findViewById(R.id.common_error_button_tv);
        View error = (View) retry.getParent();
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the network back, the retry click must hide the error layout and load the package
        // URL.
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("http://www.edu-app.example/package/index.html", CommonWebViewActivityTest.loadedUrl(page));
    }

    @Test
    public void pullDownReloadsTheHomePage() {
        MainTabActivity activity = launch();
        TextView message = activity.findViewById(R.id.home_page_fragment_header_view_message_MarqueeTextView);
        waitFor(() -> message.getText().toString().startsWith("距"));
        // The message is cleared so that the wait below can only pass once the reload has filled
        // it again.
        message.setText("");
        LRecyclerView list = activity.findViewById(R.id.home_fragment_recyclerView);
        long t = SystemClock.uptimeMillis();
        // A down event at y 10 and an up event at y 600, 100 ms later, form the pull-down gesture
        // sent straight to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        waitFor(() -> message.getText().toString().startsWith("距"));
    }

    @Test
    public void hotNewsMoreOpensTheListAndMoreCoursesOpensStudy() {
        MainTabActivity activity = launch();
        TextView newsTitle = activity.findViewById(R.id.home_page_hot_news_holder_news_title_tv);
        waitFor(() -> newsTitle.getText().length() > 0);
        // The hot-news "more" button starts the list activity, while the courses "more" button
        // switches the pager to page 2, the third of the five tabs.
        activity.findViewById(R.id.tv_hot_news__holder_more).performClick();
        assertEquals(HomeHotNewsListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.home_page_class_video_holder_more_tv).performClick();
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.main_tab_viewPager)).getCurrentItem());
    }

    @Test
    public void otherTabsShowTheirServerData() {
        MainTabActivity activity = launch();
        LinearLayout questionGroups = activity.findViewById(R.id.question_fragment_type_list_layout);
        TabLayout studyTabs = activity.findViewById(R.id.study_fragment_tablayout);
        TabLayout mallTabs = activity.findViewById(R.id.shopping_mall_fragment_tabLayout);
        Banner mallBanner = activity.findViewById(R.id.shopping_mall_fragment_banner);
        // All three counts and the mall banner are waited for together, because each is filled
        // from its own data.
        waitFor(() -> questionGroups.getChildCount() == 3 && studyTabs.getTabCount() == 3
                && mallTabs.getTabCount() == 3 && mallBanner.getAdapter() != null);
        assertEquals("直播课程", studyTabs.getTabAt(1).getText().toString());
        assertEquals("图书", mallTabs.getTabAt(2).getText().toString());
        // all banners for the mall's empty slot
        assertEquals(3, mallBanner.getRealCount());
        // logged out: the mine tab asks to log in
        TextView userName = activity.findViewById(R.id.mine_fragment_user_name_tv);
        assertTrue(userName.getText().toString().startsWith("点击登录"));
    }

    @Test
    public void studyTypesThatCannotBeLoadedShowTheEmptyPage() {
        // Points host.map at port 1 on the loopback address before launch, so the study tab's
        // requests cannot load.
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "http://127.0.0.1:1");
        MainTabActivity activity = launch();
        ((TabLayout) activity.findViewById(R.id.main_tab_tabLayout)).getTabAt(2).select();
        // The StudyFragment is found among the fragment manager's fragments, and the wait ends
        // once its empty-page message is shown.
        waitFor(() -> {
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof StudyFragment) {
                    return page.getView().findViewById(R.id.common_empty_message_tv).isShown();
                }
            }
            return false;
        });
    }

    @Test
    public void switchingTabsTellsThePagesTheirPosition() {
        MainTabActivity activity = launch();
        // The subscriber is registered before the tabs are switched so that it sees both events.
        // It is unregistered before the asserts, so the shared default EventBus does not keep it.
        ColorEvents events = new ColorEvents();
        EventBus.getDefault().register(events);
        TabLayout tabs = activity.findViewById(R.id.main_tab_tabLayout);
        tabs.getTabAt(3).select();
        tabs.getTabAt(1).select();
        // Selecting tab 3 and then tab 1 must post positions 3 and 1 in that order, and leave the
        // pager on page 1.
        waitFor(() -> events.positions.size() == 2);
        EventBus.getDefault().unregister(events);
        assertEquals(List.of(3, 1), events.positions);
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.main_tab_viewPager)).getCurrentItem());
    }

    @Test
    public void backTwiceExits() {
        MainTabActivity activity = launch();
        // A single back press must not finish the activity; a second press right after it, with no
        // time passing, must finish it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Records the position of each ChangeActionBarColor event posted with the tag
     * "change_action_bar_color", in the order they arrive.
     */
    public static class ColorEvents {
        final List<Integer> positions = new ArrayList<>();

        @Subscriber(tag = "change_action_bar_color")
        public void onColor(ChangeActionBarColor event) {
            positions.add(event.getPosition());
        }
    }
}
