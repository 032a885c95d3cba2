/*
 * Opens the first course's player the way a user does and checks its top bar in landscape.
 * openFirstCourse is also used by the audio and handout tests. It reports a Wi-Fi connection,
 * opens the study tab, clicks the first course row, registers media info for that course's first
 * video and waits until the player view reaches state 2. The test then rotates the screen, starts
 * playback and checks which top-bar buttons show.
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

import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlplayer.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;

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

import java.time.Duration;

/**
 * The course player's top bar in landscape: only buttons that do something show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CoursePlayerBarTest extends StudyTestBase {

    @After
    public void releasePlayer() {
        // Releases the player singleton so the next test does not start with this test's player.
        BizVideoPlayerManager.getInstance().destroy();
    }

    /** Share and more have nothing to do on this screen and stay hidden; evaluate shows the end view. */
    @Test
    public void inLandscapeTheTopBarShowsOnlyButtonsThatAct() {
        ActivityController<CoursePlayerActivity> player = openFirstCourse(this, server.baseUrl());
        BizVideoPlayerView view = player.get().findViewById(com.talvivel.subjectivequestion.R.id.player_view);
        // Changing the qualifiers alone does not reach the activity; configurationChange below
        // delivers the new configuration to it.
        RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange();
        view.findViewById(R.id.dlplayer_video_play).performClick();
        // The play click must move the view on to state 3; openFirstCourse returned as soon as the
        // state was 2.
        waitFor(() -> view.currentState == 3);

        assertEquals(View.GONE, view.findViewById(R.id.dlplayer_video_top_share).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dlplayer_video_top_more).getVisibility());
        // Evaluate is expected to show the end view right away, without any wait.
        view.findViewById(R.id.dlplayer_video_top_evaluate).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.dlplayer_video_play_end_view).getVisibility());
    }

    /** Launcher → 学习 → the first course, its player playing the first video. */
    static ActivityController<CoursePlayerActivity> openFirstCourse(StudyTestBase test, String serverUrl) {
        // A connected Wi-Fi network is reported before anything opens, so the app sees a network
        // from the start.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainTabActivity activity = test.openStudyTab();
        RecyclerView list = rows(test.studyPage(activity, 0).getView(), com.talvivel.subjectivequestion.R.id.study_video_fragment_recyclerView, 3);
        row(list, 0).performClick();
        Intent intent = started(activity, CoursePlayerActivity.class);
        // Registered before the player is built: 1800000 ms long with a 100 ms preparation delay,
        // which the looper must be advanced past.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(serverUrl + "/media/1001/10010101.m3u8"),
                new ShadowMediaPlayer.MediaInfo(1800000, 100));
        ActivityController<CoursePlayerActivity> player = Robolectric.buildActivity(CoursePlayerActivity.class, intent)
                .setup().windowFocusChanged(true);
        BizVideoPlayerView view = player.get().findViewById(com.talvivel.subjectivequestion.R.id.player_view);
        waitFor(() -> {
            // idleFor moves the looper clock forward 100 ms on each poll, so the 100 ms
            // preparation delay can elapse; a plain idle would not move time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == 2;
        });
        return player;
    }
}
