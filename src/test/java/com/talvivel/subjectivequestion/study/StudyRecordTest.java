/*
 * Checks the study records screen opened from the study tab's shortcut: paging by ten, reopening a
 * course from a record, and a lecture watched in the player showing up as the newest record once
 * the study-record job has run. The tab's record and cache shortcuts first start the login screen,
 * then their own screens once logged in. The player manager is destroyed after each test because
 * the second test starts a real player.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlbizplayer.studyrecord.DLStudyRecordIntentService;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.mine.activity.LoginActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;
import com.talvivel.subjectivequestion.study.activity.StudyRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The study records, ten at a time, newest first; the tab's shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StudyRecordTest extends StudyTestBase {

    @After
    public void releasePlayer() {
        BizVideoPlayerManager.getInstance().destroy();
    }

    /**
     * Needs a login first, or the shortcut starts the login screen instead, as the last test
     * shows.
     */
    @Test
    public void recordsLoadTenAtATimeAndReopenTheCourse() {
        logIn("13800000001", "123456");
        MainTabActivity activity = openStudyTab();
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        StudyRecordActivity records = next(activity, StudyRecordActivity.class);
        assertEquals("学习记录", text(records.getWindow().getDecorView(), R.id.bar_title_tv));
        // The first page holds ten rows, the newest record at row 0.
        RecyclerView list = rows(records.getWindow().getDecorView(), R.id.study_recorder_recyclerView, 10);
        View newest = row(list, 0);
        assertEquals("民法案例精讲", text(newest, R.id.study_recoder_media_title));
        assertEquals("1.1 民事法律关系", text(newest, R.id.study_recoder_media_description));
        assertEquals("2026-12-15 20:00:00", text(newest, R.id.study_recoder_media_data));

        // scrolling to the end loads records 11 to 20, then 21 to 25
        list.smoothScrollToPosition(9);
        // Scrolling to the last loaded row, 9 and then 19, fetches the next page; the third page
        // brings only five, 25 records in all.
        waitFor(() -> count(list) == 20);
        list.smoothScrollToPosition(19);
        waitFor(() -> count(list) == 25);

        // Row 24, the oldest loaded record, still opens the player with the course's cwId and
        // cwareID.
        row(list, 24).performClick();
        Intent player = started(records, CoursePlayerActivity.class);
        assertEquals("cw101", player.getStringExtra("cwId"));
        assertEquals("1001", player.getStringExtra("cwareID"));
    }

    /** A lecture watched from the records, its upload is the newest record. */
    @Test
    public void aWatchedLectureIsTheNewestRecord() throws Exception {
        logIn("13800000001", "123456");
        MainTabActivity activity = openStudyTab();
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        StudyRecordActivity records = next(activity, StudyRecordActivity.class);
        row(rows(records.getWindow().getDecorView(), R.id.study_recorder_recyclerView, 10), 0).performClick();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and media info for the first lecture's URL are set before the player is built, so
        // it starts without the mobile-data question, and window focus lets preparing end in state
        // 2.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/10010101.m3u8"),
                new ShadowMediaPlayer.MediaInfo(1800000, 100));
        ActivityController<CoursePlayerActivity> player = Robolectric.buildActivity(CoursePlayerActivity.class,
                started(records, CoursePlayerActivity.class)).setup().windowFocusChanged(true);
        BizVideoPlayerView view = player.get().findViewById(R.id.player_view);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == 2;
        });
        // Pausing, stopping and destroying in lifecycle order is what makes the player queue the
        // study-record job.
        player.pause().stop().destroy();
        // the study-record job the player queued on leaving, run as the system runs it
        Method work = DLStudyRecordIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(DLStudyRecordIntentService.class).create().get(), new Intent());

        // The shortcut starts a new records screen, whose first row must now be the watched
        // lecture.
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        View newest = row(rows(next(activity, StudyRecordActivity.class).getWindow().getDecorView(), R.id.study_recorder_recyclerView, 10), 0);
        assertEquals("民法案例精讲", text(newest, R.id.study_recoder_media_title));
        assertEquals("1.1 民事法律关系", text(newest, R.id.study_recoder_media_description));
        // Only the first ten characters, the yyyy-MM-dd part, are compared with today's date, as
        // the time of day depends on when the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(newest, R.id.study_recoder_media_data).substring(0, 10));
    }

    @Test
    public void theTabsShortcutsAskForLoginThenOpenTheirScreens() {
        // Without a login the records shortcut starts the login screen; after logIn the
        // cache-center shortcut starts the download center.
        MainTabActivity activity = openStudyTab();
        activity.findViewById(R.id.study_fragment_course_record_tv).performClick();
        started(activity, LoginActivity.class);

        logIn("13800000001", "123456");
        activity.findViewById(R.id.study_fragment_cache_center_tv).performClick();
        started(activity, DownloadCenterActivity.class);
    }
}
