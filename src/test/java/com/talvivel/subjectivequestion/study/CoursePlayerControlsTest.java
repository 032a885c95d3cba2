package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlbizplayer.audio.DLAudioService;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.MainTabActivity;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;
import com.talvivel.subjectivequestion.study.activity.CoursePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The course player's controls as the user drives them: resuming, the mobile-data question while
 * playing, replay, the end of fail-over and the full-screen controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CoursePlayerControlsTest extends StudyTestBase {

    private ActivityController<CoursePlayerActivity> screen;

    @After
    public void releasePlayer() {
        BizVideoPlayerManager.getInstance().destroy();
    }

    /** Coming back to the screen resumes the video the screen paused when it had no focus. */
    @Test
    public void comingBackToTheScreenResumes() {
        BizVideoPlayerView view = openFirstCourse();
        screen.windowFocusChanged(true);
        settle(view, 2);
    }

    /** Mobile data while playing: the question's continue plays on. */
    @Test
    public void continueOnMobileDataPlaysOn() {
        BizVideoPlayerView view = playFirstCourse();
        network(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        settle(view, 2);
        assertTrue(view.isPlaying());
    }

    /** A call while the mobile-data question is up: continue plays on from where it stopped. */
    @Test
    public void continueOnMobileDataAfterACallPlaysOnFromWhereItStopped() {
        // an engine driven in a state it does not allow goes into its error state, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        BizVideoPlayerView view = playFirstCourse();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        network(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        settle(view, 2);
        assertTrue(view.getPosition() >= 10000);
    }

    /** The audio screen opened on mobile data: the question's continue starts the audio. */
    @Test
    public void continueOnMobileDataStartsTheAudio() {
        BizVideoPlayerView view = openFirstCourse();
        view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_audio).performClick();
        Intent intent = started(screen.get(), CourseAudioActivity.class);
        network(ConnectivityManager.TYPE_MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DLAudioService> service = Robolectric.buildService(DLAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLAudioService.class),
                service.get().onBind(new Intent()));
        CourseAudioActivity audio = Robolectric.buildActivity(CourseAudioActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AudioManager2.getInstance().isPlaying();
        });
        AudioManager2.getInstance().unbindService(audio);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** Replay plays from the start. */
    @Test
    public void replayPlaysFromTheStart() {
        BizVideoPlayerView view = playFirstCourse();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View replay = view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());

        replay.performClick();

        settle(view, 2);
        assertTrue(view.isPlaying());
        assertTrue(view.getPosition() < 1000);
    }

    /** Every play address and the system player failing ends on the player's failure text. */
    @Test
    public void theEndOfFailOverShowsTheFailure() throws InterruptedException {
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[2];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        BizVideoPlayerView[] shown = new BizVideoPlayerView[1];
        // the soft player reaches each address and none gets ready: each fails after a while, as on a
        // network (errors within 500 ms count as one); the system player (type 3) finds no media
        ShadowMediaPlayer.setMediaInfoProvider(source -> shown[0] != null && shown[0].getBasePlayerType() == 3
                ? null : new ShadowMediaPlayer.MediaInfo(1800000, -1));
        BizVideoPlayerView view = shown[0] = startFirstCourse();
        TextView error = view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_error_msg);
        for (int i = 0; i < 30 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            if (created[0] != created[1]) {
                (created[1] = created[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(view.getResources().getString(com.obdera.dlplayer.R.string.dlplayer_video_failure), error.getText().toString());
        assertEquals(-1, view.currentState);
    }

    /** Back in landscape full screen returns to portrait, as the full-screen button does. */
    @Test
    public void backInFullScreenReturnsToPortrait() {
        BizVideoPlayerView view = fullScreen();

        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        assertEquals(2, view.currentState);
    }

    /** A tap on the video in full screen shows the speed and lock buttons with the controls. */
    @Test
    public void aTapInFullScreenShowsSpeedAndLock() {
        BizVideoPlayerView view = fullScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View lock = view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_lock);
        assertEquals(View.INVISIBLE, lock.getVisibility());

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_speed).getVisibility());
    }

    /** The chapter button (目录) shows as soon as the screen is in landscape. */
    @Test
    public void theChapterButtonShowsInLandscape() {
        BizVideoPlayerView view = fullScreen();

        assertEquals(View.VISIBLE, view.findViewById(com.obdera.dlbizplayer.R.id.dlplayer_video_top_chapter).getVisibility());
    }

    /** The first course playing, its full-screen button tapped and the device turned as it asks. */
    private BizVideoPlayerView fullScreen() {
        BizVideoPlayerView view = playFirstCourse();
        view.findViewById(com.obdera.dlplayer.R.id.dlplayer_video_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(view.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void settle(BizVideoPlayerView view, int state) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == state;
        });
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The first course playing: its screen has the focus (again). */
    private BizVideoPlayerView playFirstCourse() {
        BizVideoPlayerView view = openFirstCourse();
        screen.windowFocusChanged(true);
        settle(view, 2);
        return view;
    }

    /** The first course's player once its video is prepared (paused: the window has no focus yet). */
    private BizVideoPlayerView openFirstCourse() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/10010101.m3u8"),
                new ShadowMediaPlayer.MediaInfo(1800000, 100));
        BizVideoPlayerView view = startFirstCourse();
        settle(view, 3);
        return view;
    }

    /** Launcher → 学习 → first course, on Wi-Fi. */
    private BizVideoPlayerView startFirstCourse() {
        network(ConnectivityManager.TYPE_WIFI);
        MainTabActivity activity = openStudyTab();
        RecyclerView list = rows(studyPage(activity, 0).getView(), R.id.study_video_fragment_recyclerView, 3);
        row(list, 0).performClick();
        screen = Robolectric.buildActivity(CoursePlayerActivity.class, started(activity, CoursePlayerActivity.class)).setup();
        return screen.get().findViewById(R.id.player_view);
    }
}
