/*
 * Drives the study tab under Robolectric into the course player and checks what it plays. Each
 * test sets the active network, opens the tab, taps the first free course and builds the player
 * screen from the intent that tap started. Before that, it registers media info for the server's
 * first play URL so the shadow media engine can prepare it. Playback is awaited by idling the main
 * looper in 100 ms steps until the view's state reaches the expected value.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A course in the study tab's list opens the course player, which plays the server's play URL
 * for the first video; its audio button switches the course to audio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CoursePlayerTest extends StudyTestBase {

    /**
     * Runs after every test, pass or fail; the manager comes from a static getInstance, so without
     * this the player of one test stays alive into the next.
     */
    @After
    public void releasePlayer() {
        BizVideoPlayerManager.getInstance().destroy();
    }

    @Test
    public void aCourseFromTheListPlaysItsFirstVideo() {
        // openFirstCourse only returns once the view is in state 2, so the URL and title below are
        // read from a player that has already started.
        BizVideoPlayerView view = openFirstCourse().findViewById(R.id.player_view);

        assertEquals(server.baseUrl() + "/media/1001/10010101.m3u8", view.getPlayerItem().getPlayUrl());
        assertEquals("1.1 民事法律关系",
                ((TextView) view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_title)).getText().toString());
    }

    /** The player's audio button opens the audio player on the playing video, every video as audio. */
    @Test
    public void theAudioButtonSwitchesTheCourseToAudio() {
        CoursePlayerActivity player = openFirstCourse();
        View audio = player.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());

        audio.performClick();

        Intent intent = started(player, CourseAudioActivity.class);
        // The audio screen receives the whole chapter list as parcelable player items plus the
        // index of the playing one: here index 0 and four items, the second pointing at its own
        // mp3 URL rather than the video's m3u8.
        ArrayList<PlayerItem> items = intent.getParcelableArrayListExtra("EXTRA_KEY_CHAPTER_BEAN_LIST");
        assertEquals(0, intent.getIntExtra("EXTRA_KEY_CHAPTER_BEAN_INDEX", -1));
        assertEquals(4, items.size());
        assertEquals("http://video.edu-app.example/cw101/10010102.mp3", items.get(1).getPlayUrl());
    }

    /** A section picked in the player's chapter list plays. */
    @Test
    public void aSectionPickedInThePlayersChapterListPlays() {
        BizVideoPlayerView view = openFirstCourse().findViewById(R.id.player_view);
        String playUrl = server.baseUrl() + "/media/1001/10010102.m3u8";
        // The section to be picked needs its own media info registered before the click, or the
        // shadow engine has nothing to prepare for that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playUrl), new ShadowMediaPlayer.MediaInfo(1800000, 100));

        RecyclerView groups = view.chapterPopup.getContentView().findViewById(com.obdera.dlbizplayer.R.id.dlplayer_video_chapter_recycle);
        // The popup is never laid out by a window in the test, so its list is measured and laid
        // out by hand, 600 by 1200 px, to make it create the row views that getChildAt reads.
        groups.measure(0, 0);
        groups.layout(0, 0, 600, 1200);
        // Row 0 of the group list is the first chapter; its nested section list is laid out the
        // same way before its second row, the second section, is clicked.
        RecyclerView sections = groups.getChildAt(0).findViewById(com.obdera.dlbizplayer.R.id.dlplayer_video_chapter_item_recycle);
        sections.measure(0, 0);
        sections.layout(0, 0, 600, 800);
        sections.getChildAt(1).findViewById(com.obdera.dlbizplayer.R.id.dlplayer_video_chapter_content).performClick();

        // Both must hold together: the URL switches to the picked section and the view reaches
        // state 2 again for the new media.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return playUrl.equals(view.getPlayerItem().getPlayUrl()) && view.currentState == 2;
        });
    }

    /** The player keeps the user's choice: on mobile data, with playing there not allowed, it asks first. */
    @Test
    public void onMobileDataTheCoursePlayerAsksBeforePlaying() {
        BizVideoPlayerView view = startFirstCourse(ConnectivityManager.TYPE_MOBILE).findViewById(R.id.player_view);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // With the question still showing, the view has not moved from state 0, so nothing plays
        // before the user answers.
        assertEquals(0, view.currentState);
    }

    private CoursePlayerActivity openFirstCourse() {
        CoursePlayerActivity player = startFirstCourse(ConnectivityManager.TYPE_WIFI);
        BizVideoPlayerView view = player.findViewById(R.id.player_view);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == 2;
        });
        return player;
    }

    /**
     * The network is set first because the player reacts to the connection type when it starts;
     * the media info is registered after the tap and before setup, since setup with window focus
     * starts preparing that URL at once.
     */
    private CoursePlayerActivity startFirstCourse(int network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, 0, true, NetworkInfo.State.CONNECTED));
        MainTabActivity activity = openStudyTab();
        RecyclerView list = rows(studyPage(activity, 0).getView(), R.id.study_video_fragment_recyclerView, 3);
        row(list, 0).performClick();
        Intent intent = started(activity, CoursePlayerActivity.class);
        String playUrl = server.baseUrl() + "/media/1001/10010101.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playUrl), new ShadowMediaPlayer.MediaInfo(1800000, 100));

        // the screen's window has focus before the video is prepared, as on a device
        return Robolectric.buildActivity(CoursePlayerActivity.class, intent).setup().windowFocusChanged(true).get();
    }
}
