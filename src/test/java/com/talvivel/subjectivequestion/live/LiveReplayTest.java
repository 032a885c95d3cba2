/*
 * Covers the replay player after a real replay login against the replacement server. Before each
 * test, logIn clears the two local tables, sets the course and video IDs on the
 * RePlayRecordDataInfo singleton, and waits for the replay room info. open() then starts
 * LiveReplayActivity and waits until the media is ready. Tests move time with play() and trigger
 * pause, seek or speed changes. They then check the segments the server received through
 * `live.segments`, and the rows still pending in study_cc_action. close() finishes the activity if
 * a test has not, and tears it down.
 */
package com.talvivel.subjectivequestion.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.a.LiveDbManager;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;
import com.talvivel.subjectivequestion.live.activity.LiveReplayActivity;
import com.talvivel.subjectivequestion.live.controller.ReplayPlayerManager;
import com.talvivel.subjectivequestion.live.model.entity.RePlayRecordDataInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The replay screen after a replay login: playback, speed, the position it resumes from, and the
 * watch records and last position it uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest extends LiveTestBase {

    /**
     * The same course and video IDs go into RePlayRecordDataInfo, the saved progress and the
     * server queries, so all three must match.
     */
    private static final String CWARE = "c501";
    private static final String VIDEO = "v601";

    /**
     * The controller is kept so tests can pause the screen themselves and close() can run the rest
     * of the lifecycle.
     */
    private ActivityController<LiveReplayActivity> screen;
    private LiveReplayActivity activity;

    @Before
    public void logIn() {
        // Both tables are emptied so that pendingRecords() and any saved resume position start
        // from nothing in every test. Rows from an earlier test would skew the counts and the
        // resume position.
        LiveDbManager.getInstance().execute("delete from study_cc_action");
        LiveDbManager.getInstance().execute("delete from video_history");
        RePlayRecordDataInfo.getInstances().setCwareID(CWARE);
        RePlayRecordDataInfo.getInstances().setVideoID(VIDEO);
        ReplayLoginInfo login = new ReplayLoginInfo();
        login.setUserId("cc-user-01");
        login.setRoomId("cc-room-7001");
        login.setLiveId("cc-live-8001");
        login.setRecordId("cc-record-8001");
        login.setViewerName("u1001");
        // The listener does nothing. The test detects a finished login by polling getRoomInfo
        // instead.
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onException(DWLiveException e) {
            }

            @Override
            public void onLogin(TemplateInfo templateInfo) {
            }
        }, login);
        DWLiveReplay.getInstance().startLogin();
        // The login answers asynchronously; the screen must not open before the room info exists.
        waitFor(() -> DWLiveReplay.getInstance().getRoomInfo() != null);
    }

    @After
    public void close() {
        // Some tests already finish the activity through the back dialog, so finish is called only
        // if they haven't.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        // The screen is driven through pause, stop and destroy so that no player screen stays
        // alive into the next test.
        screen.pause().stop().destroy();
    }

    private void open() {
        // "noDoc" is the extra the loading screen sets for a room without a document.
        Intent intent = new Intent(app, LiveReplayActivity.class).putExtra("isShowDoc", "noDoc");
        screen = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup();
        activity = screen.get();
        SeekBar seekBar = activity.findViewById(R.id.replay_SeekBar);
        // The seek bar's max only equals MEDIA_MS (600000 ms) once the player has reported the
        // media length. LiveTestBase's media info makes that happen 200 ms after the media is
        // opened.
        waitFor(() -> seekBar.getMax() == MEDIA_MS);
    }

    @Test
    public void replayPlaysAndPauses() {
        open();
        assertEquals(MEDIA_MS, ((SeekBar) activity.findViewById(R.id.replay_SeekBar)).getMax());
        // 600000 ms is ten minutes, shown as "00:10:00".
        assertEquals("00:10:00", ((TextView) activity.findViewById(R.id.tv_all_time)).getText().toString());
        View playButton = activity.findViewById(R.id.replay_on_off_iv);
        // A selected play button means the replay is playing, and it starts playing on its own
        // once opened.
        assertTrue(playButton.isSelected());
        assertTrue(ReplayPlayerManager.getInstance().getReplayPlayer().isPlaying());

        // One click toggles both the button and the player to paused.
        playButton.performClick();
        assertFalse(playButton.isSelected());
        assertFalse(ReplayPlayerManager.getInstance().getReplayPlayer().isPlaying());
    }

    /** The replay's chat page shows what was said in the room's live class. */
    @Test
    public void replayChatShowsTheRoomsLiveChat() {
        // A second viewer, u1002, logs in to the live room behind the replay and says something
        // there. The replay opened afterwards must show it.
        LoginInfo live = new LoginInfo();
        live.setUserId("cc-user-01");
        live.setRoomId("cc-room-7001");
        live.setViewerName("u1002");
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
            }

            @Override
            public void onException(DWLiveException e) {
            }
        }, live);
        DWLive.getInstance().startLogin();
        waitFor(() -> DWLive.getInstance().getRoomInfo() != null);
        DWLive.getInstance().sendPublicChatMsg("回放里能看到吗");
        // The live session is ended before the replay opens, so only the replay screen is running
        // when the chat is checked.
        DWLive.getInstance().onDestroy();

        open();
        RecyclerView chat = activity.findViewById(R.id.new_live_chat_recyclerView);
        // Chat messages load asynchronously after the screen opens.
        waitFor(() -> chat.getAdapter().getItemCount() > 0);
        int last = chat.getAdapter().getItemCount() - 1;
        // A RecyclerView has no view holders until it is measured and laid out. Scrolling to the
        // last position first makes that row one of those laid out, so
        // findViewHolderForAdapterPosition does not return null.
        chat.scrollToPosition(last);
        chat.measure(0, 0);
        chat.layout(0, 0, 1000, 2000);
        View row = chat.findViewHolderForAdapterPosition(last).itemView;
        assertEquals("u1002", ((TextView) row.findViewById(R.id.new_live_chat_name_tv)).getText().toString());
        assertEquals("回放里能看到吗", ((TextView) row.findViewById(R.id.new_live_chat_content_tv)).getText().toString());
    }

    /** The replay's chat page shows the chat without the live chat's input. */
    @Test
    public void replayChatPageHasNoInput() {
        open();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.living_replay_viewPager)).setCurrentItem(1);
        assertTrue(activity.findViewById(R.id.new_live_chat_recyclerView).isShown());
        // The input field is in the layout but is not shown on the replay's chat page.
        assertFalse(activity.findViewById(R.id.chat_et).isShown());
        assertFalse(activity.findViewById(R.id.chat_send_tv).isShown());
    }

    @Test
    public void speedStepsUpToTheFastest() {
        open();
        // Tapping the speed label opens the speed panel holding the faster button.
        activity.findViewById(R.id.replay_speed_tv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_replay_speed_layout).getVisibility());
        View faster = activity.findViewById(R.id.speed_advance_iv);
        faster.performClick();
        // One step up from the normal 1.0 speed gives 1.2.
        assertEquals("1.2倍速", ((TextView) activity.findViewById(R.id.speed_Times_tv)).getText().toString());
        assertEquals(1.2f, DWLiveReplay.getInstance().getSpeed(), 0f);

        // Five more clicks go past the top speed, so the speed stays at 2.0 and the last click
        // shows the "already fastest" toast.
        for (int i = 0; i < 5; i++) {
            faster.performClick();
        }
        assertEquals(2.0f, DWLiveReplay.getInstance().getSpeed(), 0f);
        assertEquals("已经最快了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replayResumesWhereItWasLeft() {
        // 120000 ms (two minutes) is saved for user u1001, the uid LiveTestBase signs in with. It
        // is saved before open so the player reads it when it starts.
        PlayerRecordUtil.saveVideoProgress("u1001", CWARE, VIDEO, 120_000, null);
        open();
        // The check uses >= because the player may already have moved on past the resume point.
        assertTrue(ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition() >= 120_000);
    }

    @Test
    public void pauseRecordsTheWatchedSegmentAndUploadsIt() {
        open();
        // play() moves the main looper clock by 30 s, and the player advances with it.
        play(Duration.ofSeconds(30));
        // The position is read before the pause so p2 can be predicted. For example, 30 s watched
        // should be uploaded as p2 "35", because the upload adds 5 s to the end.
        long watched = watchedSeconds();
        screen.pause();

        // The test waits for the segment on the server and for no row left at synstatus 2, meaning
        // the local record was marked synced.
        waitFor(() -> !live.segments(CWARE, VIDEO).isEmpty() && pendingRecords() == 0);
        Map<String, String> segment = live.segments(CWARE, VIDEO).get(0);
        // Playback began at 0, so p1 is "0", and it ran at normal speed, so sp is "1.0".
        assertEquals("0", segment.get("p1"));
        assertEquals(String.valueOf(watched + 5), segment.get("p2"));
        assertEquals("1.0", segment.get("sp"));
    }

    @Test
    public void seekRecordsTheSegmentWatchedBeforeIt() {
        open();
        play(Duration.ofSeconds(30));
        long watched = watchedSeconds();
        // A seek alone closes the segment watched so far (0 to about 30 s), with no pause.
        ReplayPlayerManager.getInstance().seekTo(300_000);

        waitFor(() -> !live.segments(CWARE, VIDEO).isEmpty());
        List<Map<String, String>> segments = live.segments(CWARE, VIDEO);
        assertEquals("0", segments.get(0).get("p1"));
        assertEquals(String.valueOf(watched + 5), segments.get(0).get("p2"));
    }

    /** After a backward seek the next segment starts at the seek's target, so its upload is taken. */
    @Test
    public void backwardSeekThenPauseUploadsBothSegments() {
        open();
        play(Duration.ofSeconds(60));
        // After 60 s the test seeks back to 10 s, so the next segment starts at 10 s. Widened by 3
        // s before, it is stored with p1 "7".
        ReplayPlayerManager.getInstance().seekTo(10_000);
        // the first segment lands before the pause uploads again, so the two uploads can't cross
        waitFor(() -> live.segments(CWARE, VIDEO).size() == 1 && pendingRecords() == 0);
        play(Duration.ofSeconds(20));
        screen.pause();

        // The second segment is the one the pause uploads, ending 20 s after the backward seek.
        waitFor(() -> live.segments(CWARE, VIDEO).size() >= 2 && pendingRecords() == 0);
        List<Map<String, String>> segments = live.segments(CWARE, VIDEO);
        // stored segments are widened by 3 s before
        assertEquals("7", segments.get(segments.size() - 1).get("p1"));
    }

    @Test
    public void speedChangeStartsTheNextSegmentWhereTheLastEnded() {
        open();
        play(Duration.ofSeconds(30));
        activity.findViewById(R.id.replay_speed_tv).performClick();
        // Changing speed closes the segment at about 30 s, and the next segment starts where that
        // one ended.
        activity.findViewById(R.id.speed_advance_iv).performClick();
        // the first segment lands before the pause uploads again, so the two uploads can't cross
        waitFor(() -> live.segments(CWARE, VIDEO).size() == 1 && pendingRecords() == 0);
        play(Duration.ofSeconds(20));
        screen.pause();

        waitFor(() -> live.segments(CWARE, VIDEO).size() >= 2 && pendingRecords() == 0);
        List<Map<String, String>> segments = live.segments(CWARE, VIDEO);
        // stored segments are widened by 3 s before and 5 s after
        int firstEnd = Integer.parseInt(segments.get(0).get("p2")) - 5;
        // Worked example: if the first p2 is "35", firstEnd is 30, and the second segment's p1
        // must be 30 - 3 = "27".
        assertEquals(String.valueOf(firstEnd - 3), segments.get(segments.size() - 1).get("p1"));
    }

    @Test
    public void failedUploadKeepsTheRecordsPending() {
        open();
        play(Duration.ofSeconds(30));
        // With the server stopped, the pause's upload fails, so the one segment stays at synstatus
        // 2 instead of being marked synced.
        server.stop();
        screen.pause();

        waitFor(() -> pendingRecords() == 1);
    }

    @Test
    public void pauseUploadsTheLastPlayPosition() {
        // The saved 120000 ms is uploaded as "120000", because the pause comes right after open,
        // before any play() moves the clock.
        PlayerRecordUtil.saveVideoProgress("u1001", CWARE, VIDEO, 120_000, null);
        open();
        screen.pause();

        waitFor(() -> live.position("u1001", CWARE, VIDEO) != null);
        assertEquals("120000", live.position("u1001", CWARE, VIDEO));
    }

    @Test
    public void horizontalSwipeSeeksForward() {
        open();
        View player = activity.findViewById(R.id.live_replay_helper_playView);
        int width = player.getWidth();
        int y = player.getHeight() / 2;
        long down = android.os.SystemClock.uptimeMillis();
        // The swipe starts 10 px from the left, at half the view's height. It moves a fifth of the
        // width, then to 10 px from the right edge.
        player.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10 + width / 5f, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, width - 10, y, 0));
        // The seek bar follows the swipe in ms, as the player does.
        SeekBar seekBar = activity.findViewById(R.id.replay_SeekBar);
        // The seek bar already follows the finger before the touch is released.
        assertTrue(seekBar.getProgress() > 10_000);
        // The player itself is only moved to the new position once the finger lifts, so the wait
        // on its position comes after ACTION_UP.
        player.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, width - 10, y, 0));
        waitFor(() -> ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition() > 10_000);
    }

    @Test
    public void backAsksBeforeClosingTheReplay() {
        open();
        // onKeyDown is called directly with back, which shows the confirm dialog instead of
        // closing at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("是否关闭录播?", ((TextView) dialog.findViewById(R.id.new_live_title)).getText().toString());
        // Confirming the dialog finishes the activity.
        dialog.findViewById(R.id.new_live_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAPausedReplayDoesNotUploadItsSegmentAgain() {
        open();
        play(Duration.ofSeconds(30));
        // Pausing with the button uploads the segment watched so far. The wait makes sure that
        // upload is done before the screen is left.
        activity.findViewById(R.id.replay_on_off_iv).performClick();
        waitFor(() -> live.segments(CWARE, VIDEO).size() == 1 && pendingRecords() == 0);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.new_live_dialog_ok).performClick();
        // Leaving through the dialog must not upload that segment again. The count stays at 1 once
        // nothing is pending.
        waitFor(() -> pendingRecords() == 0);

        assertEquals(1, live.segments(CWARE, VIDEO).size());
    }

    /** Whole seconds played so far (the records are in seconds; the upload adds 5 to the end). */
    private static long watchedSeconds() {
        // Integer division drops the milliseconds: for example, 30999 ms becomes 30.
        return ReplayPlayerManager.getInstance().getReplayPlayer().getCurrentPosition() / 1000;
    }

    /** Watch records not yet synced (synstatus 2). */
    private static int pendingRecords() {
        // The cursor closes when the block ends. count(*) always returns exactly one row, so
        // moveToFirst always lands on it.
        try (Cursor cursor = LiveDbManager.getInstance().rawQuery(
                "select count(*) from study_cc_action where synstatus = ?", new String[]{"2"})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
