/*
 * Drives BizVideoPlayerView and the BizVideoPlayerManager singleton inside Robolectric, with play
 * URLs and handouts served by a local replacement server whose address goes into host.map. setUp
 * places the view in a focused activity, registers it as the manager's controller and builds a
 * two-item playlist. item() also registers fake media for each URL the player may be handed, so
 * ShadowMediaPlayer can prepare and play it. Tests start playback through the manager, pump the
 * main looper with waitFor or idleFor, and then check the view's state, widgets, play URL,
 * PlayerSettings and the handout WebView. tearDown destroys the manager and resets shared static
 * settings before stopping the server.
 */
package com.obdera.dlbizplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlbizplayer.PaperSettings;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.dlbizplayer.playurl.PlayUrlClientManager;
import com.obdera.dlbizplayer.studyrecord.RecordDbManager;
import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.video.chapter.ChapterGroup;
import com.obdera.dlbizplayer.video.chapter.ChapterItem;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;
import server.ReplacementServer;

/**
 * The course video playlist: play URLs from the replacement server, played by the player view.
 */
@RunWith(RobolectricTestRunner.class)
public class BizVideoPlayerTest {

    private ReplacementServer server;
    /**
     * Rebuilt for every test; the manager is pointed at it in setUp and destroyed in tearDown.
     */
    private BizVideoPlayerView view;
    /**
     * The playlist handed to the manager; tests may replace or append entries before starting
     * playback, and Part reads it to build the chapter list.
     */
    private final List<PlayerItem> items = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        // Each test starts on Wi-Fi; onMobileDataTheVideoAsksBeforePlaying switches to mobile
        // data.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BizVideoPlayerView(activity);
        activity.setContentView(view);
        // the activity's window has focus, as on a device
        view.dispatchWindowFocusChanged(true);
        // The manager is given the controller before any test calls setPlayerItems or setChapters.
        BizVideoPlayerManager.getInstance().setPlayerController(view);
        items.add(item("10010101", "第一讲 案例题审题", 600000));
        items.add(item("10010102", "第二讲 合同效力", 600000));
    }

    @After
    public void tearDown() {
        BizVideoPlayerManager.getInstance().destroy();
        // PlayUrlClientManager.type is static, so it is reset here or it would carry into the next
        // test.
        PlayUrlClientManager.type = "";
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    /** An item as the course player builds it from the chapter list. */
    private PlayerItem item(String videoId, String title, int duration) {
        PlayerItem item = new PlayerItem();
        item.setUid("u1");
        item.setCwId("cw101");
        item.setCwareId("1001");
        item.setVideoId(videoId);
        item.setTitle(title);
        item.setEffectType("1");
        item.setPlayType(1);
        item.setMediaFormat("flash_g");
        item.setSourceUrl("http://video.edu-app.example/1001/" + videoId + ".mp4");
        for (String note : new String[]{"", "note/"}) {
            // Both the plain and the note/ variants of the server URL get a MediaInfo with the
            // given duration and no preparation delay, so both normal playback and note mode can
            // prepare; a later addMediaInfo for the same source replaces this entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/" + note + "1001/" + videoId + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        return item;
    }

    private static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected active network of the given
        // type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Shared poll used by every test: up to 10 s, idling the main looper and sleeping 20 ms
        // per round, returning silently on timeout so the assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void playFirst() throws InterruptedException {
        // Plays the first item and returns once the view reaches state 2, the state the
        // playing-case tests assert.
        BizVideoPlayerManager.getInstance().setPlayerItems(items, items.get(0));
        waitFor(() -> view.currentState == 2);
    }

    @Test
    public void playlistItemPlaysTheUrlFromTheServer() throws Exception {
        playFirst();

        assertEquals(2, view.currentState);
        // The play URL is the server's /media path built from cware id 1001 and the video id, not
        // the item's sourceUrl.
        assertEquals(server.baseUrl() + "/media/1001/10010101.m3u8", items.get(0).getPlayUrl());
        assertEquals("第一讲 案例题审题", ((TextView) view.findViewById(R.id.dlplayer_video_title)).getText().toString());
    }

    @Test
    public void controlsHideFiveSecondsAfterShowingWhilePlaying() throws Exception {
        playFirst();
        View top = view.findViewById(R.id.dlplayer_video_top_layout);
        view.showToolbar();
        assertEquals(View.VISIBLE, top.getVisibility());

        // Advances the looper clock by 6 s, past the 5 s hide delay, while playback stays in state
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, view.currentState);
        assertFalse(top.getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadedVideoPlaysItsLocalFile() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        File file = new File(folder, "videofile.mp4");
        // an ordinary MP4 start: the file type box, then zero-filled header fields
        Files.write(file.toPath(), ByteBuffer.allocate(256).putInt(32).put("ftypisom".getBytes(StandardCharsets.UTF_8)).array());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // as the download screen's player builds it
        PlayerItem item = new PlayerItem();
        item.setUid("u1");
        item.setCwareId("1001");
        item.setVideoId("10010101");
        item.setTitle("第一讲（已下载）");
        // With play type 6 and a download path, the test expects the play URL to be videofile.mp4
        // inside that folder rather than sourceUrl.
        item.setPlayType(6);
        item.setSourceUrl("http://video.edu-app.example/1001/10010101.mp4");
        item.setDownloadPath(folder.getPath());
        item.setDeviceId("device-1");

        // This test uses setupPlayerView instead of setPlayerItems, with null as the third
        // argument.
        BizVideoPlayerManager.getInstance().setupPlayerView(view, item, null);
        waitFor(() -> view.currentState == 2);

        assertEquals(2, view.currentState);
        assertEquals(file.getPath(), item.getPlayUrl());
    }

    @Test
    public void brokenIpStreamFallsBackToTheDomainUrl() throws Exception {
        PlayerItem item = item("10010201", "第三讲 违约责任", 600000);
        String ipUrl = server.baseUrl() + "/media/1001/10010201.m3u8";
        ShadowMediaPlayer.MediaInfo breaks = new ShadowMediaPlayer.MediaInfo(600000, 0);
        // The IP-address stream fails 1000 ms into playback with the given what/extra codes; this
        // entry replaces the one item() registered for the same URL.
        breaks.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ipUrl), breaks);
        items.add(item);
        BizVideoPlayerManager.getInstance().setPlayerItems(items, item);
        waitFor(() -> view.currentState == 2);
        // Registered only after the first play, once the item has its domain URL, so the fallback
        // has media to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getHlsDomainPlayUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));

        // 1500 ms of looper time passes the 1000 ms error point and triggers the fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> item.getSourceType() == 2 && view.currentState == 2);

        assertEquals(2, item.getSourceType());
        // The final URL is the IP URL carrying the domain URL's token: if the domain URL ended in
        // ?token=abc, the expected URL is ipUrl?token=abc.
        assertEquals(ipUrl + "?token=" + item.getHlsDomainPlayUrl().split("token=")[1], item.getPlayUrl());
        assertEquals(2, view.currentState);
    }

    @Test
    public void playResumesAtTheSavedPosition() throws Exception {
        // The record holds 30 as its position, and the player works in milliseconds, hence the
        // bound of 30000.
        RecordDbManager.getInstance().savePlayRecord(new PlayRecordKeyItem("u1", "10010101", "1001", null, "30",
                "", "0", "", "第一讲", null, "cw101"));

        playFirst();

        assertTrue(view.getPosition() >= 30000);
    }

    @Test
    public void aPositionAtTheEndStartsOverFromTheBeginning() throws Exception {
        // 598 s is 2 s before the end of the 600 s video, so instead of resuming there the test
        // expects playback near 0.
        RecordDbManager.getInstance().savePlayRecord(new PlayRecordKeyItem("u1", "10010101", "1001", null, "598",
                "", "0", "", "第一讲", null, "cw101"));

        playFirst();

        assertTrue(view.getPosition() < 5000);
    }

    @Test
    public void nextItemPlaysWhenOneEnds() throws Exception {
        // A 3000 ms first item, so 3500 ms of looper time runs it past its end.
        items.set(0, item("10010101", "第一讲 案例题审题", 3000));
        playFirst();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> view.getPlayerItem() == items.get(1) && view.currentState == 2);

        assertEquals(items.get(1), view.getPlayerItem());
        assertEquals(2, view.currentState);
    }

    @Test
    public void playButtonPausesAndLockIsKept() throws Exception {
        playFirst();

        view.findViewById(R.id.dlplayer_video_play).performClick();
        ImageView lock = view.findViewById(R.id.dlplayer_video_lock);
        lock.performClick();

        // After the play click the view is in state 3 and the button shows the start drawable; the
        // lock click is recorded in PlayerSettings.
        assertEquals(3, view.currentState);
        assertEquals(R.drawable.dlplayer_video_bottom_start,
                shadowOf(((ImageView) view.findViewById(R.id.dlplayer_video_play)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dlplayer_video_lock_selector, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertTrue(PlayerSettings.getInstance().isLocked());
        // PlayerSettings.getInstance() is shared across tests, so the lock is undone here.
        PlayerSettings.getInstance().setLocked(false);
    }

    @Test
    public void anIncomingCallPauses() throws Exception {
        playFirst();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        // Sets the shadow TelephonyManager to ringing; idling delivers the call-state callback
        // before state 3 is checked.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, view.currentState);
    }

    @Test
    public void speedChosenInThePopupIsAppliedAndKept() throws Exception {
        playFirst();

        view.findViewById(R.id.dlplayer_video_speed).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar speedBar = popup.getContentView().findViewById(R.id.dlplayer_video_speed_bar);
        // Progress 4 on the popup's bar selects 1.5X, as both the label and the settings
        // assertions show.
        speedBar.setProgress(4);

        assertTrue(popup.isShowing());
        assertEquals("1.5X", ((TextView) view.findViewById(R.id.dlplayer_video_speed)).getText().toString());
        assertEquals(1.5f, PlayerSettings.getInstance().getPlaySpeed(), 0f);
        // The speed is reset because PlayerSettings outlives the test.
        PlayerSettings.getInstance().setPlaySpeed(1f);
    }

    @Test
    public void hidingTheTeacherReloadsTheVideo() throws Exception {
        playFirst();

        view.findViewById(R.id.dlplayer_video_speed).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dlplayer_video_teacher_hide).performClick();
        waitFor(() -> view.currentState == 2);

        // Items are built with flash_g; hiding the teacher switches the mode to flash_c and plays
        // again.
        assertEquals("flash_c", view.getPlayerItem().getPlayMode());
        assertEquals(2, view.currentState);
        // Teacher visibility is restored on the manager singleton for later tests.
        BizVideoPlayerManager.getInstance().setTeacherVisible(true);
    }

    @Test
    public void shareInTheTopBarGoesToTheHost() throws Exception {
        playFirst();
        List<PlayerItem> shared = new ArrayList<>();
        BizVideoPlayerManager.getInstance().setEventListener(new VideoEventListener() {
            @Override public void onClose(PlayerItem item) { }
            @Override public void onMessage(String message) { }
            @Override public void onEvaluate(PlayerItem item) { }
            @Override public void onBuy(PlayerItem item) { }
            @Override public void onShare(PlayerItem item) { shared.add(item); }
            @Override public void onChapterItemClick(PlayerItem item) { }
        });

        // The click reaches onShare synchronously with the current item, the first playlist entry.
        view.findViewById(R.id.dlplayer_video_top_share).performClick();

        assertEquals(Collections.singletonList(items.get(0)), shared);
    }

    @Test
    public void onMobileDataTheVideoAsksBeforePlaying() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        // With non-Wi-Fi playback disallowed, a dialog appears and the view stays in state 0.
        PlayerSettings.getInstance().setAllowNotWifi(false);

        BizVideoPlayerManager.getInstance().setPlayerItems(items, items.get(0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, view.currentState);
    }

    @Test
    public void noteModeReloadsThePlayUrl() throws Exception {
        playFirst();

        // Reloads the current item with the note/ URL that item() registered.
        view.onNoteEnabled();
        waitFor(() -> view.getPlayerItem().getPlayUrl().contains("/note/") && view.currentState == 2);

        assertEquals(server.baseUrl() + "/media/note/1001/10010101.m3u8", view.getPlayerItem().getPlayUrl());
    }

    @Test
    public void chapterClickGoesToTheHost() throws Exception {
        playFirst();
        List<PlayerItem> clicked = new ArrayList<>();
        BizVideoPlayerManager.getInstance().setEventListener(new VideoEventListener() {
            @Override public void onClose(PlayerItem item) { }
            @Override public void onMessage(String message) { }
            @Override public void onEvaluate(PlayerItem item) { }
            @Override public void onBuy(PlayerItem item) { }
            @Override public void onShare(PlayerItem item) { }
            @Override public void onChapterItemClick(PlayerItem item) { clicked.add(item); }
        });
        // One chapter whose sections wrap the two playlist items; setChapters fills the view's
        // chapter popup.
        BizVideoPlayerManager.getInstance().setChapters(Collections.singletonList(new Part()));

        RecyclerView groups = (RecyclerView) view.chapterPopup.getContentView().findViewById(R.id.dlplayer_video_chapter_recycle);
        // RecyclerViews create no children until they are measured and laid out, so both lists are
        // sized first; measure(0, 0) passes unspecified specs.
        groups.measure(0, 0);
        groups.layout(0, 0, 600, 1200);
        // Child 0 is the only chapter; inside it, child 1 is the second section, titled from
        // items.get(1).
        RecyclerView sections = groups.getChildAt(0).findViewById(R.id.dlplayer_video_chapter_item_recycle);
        sections.measure(0, 0);
        sections.layout(0, 0, 600, 800);
        TextView second = sections.getChildAt(1).findViewById(R.id.dlplayer_video_chapter_content);
        second.performClick();

        assertEquals("第二讲 合同效力", second.getText().toString());
        assertEquals(Collections.singletonList(items.get(1)), clicked);
    }

    @Test
    public void theLastStudiedPositionIsHinted() throws Exception {
        RecordDbManager.getInstance().savePlayRecord(new PlayRecordKeyItem("u1", "10010101", "1001", null, "30",
                "", "0", "", "第一讲", null, "cw101"));

        // the stream takes a while to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/10010101.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 2000));

        BizVideoPlayerManager.getInstance().setPlayerItems(items, items.get(0));
        waitFor(() -> view.currentState == 1);

        assertEquals(View.VISIBLE, view.findViewById(R.id.dlplayer_video_last_record).getVisibility());
        assertEquals("第一讲 案例题审题", ((TextView) view.findViewById(R.id.dlplayer_video_last_record_title)).getText().toString());
        // The saved 30 s is shown as 00:30.
        assertEquals("上次学到:00:30", ((TextView) view.findViewById(R.id.dlplayer_video_last_record_time)).getText().toString());
    }

    @Test
    public void theNextItemHintsItsLastPositionAfterOneWithout() throws Exception {
        RecordDbManager.getInstance().savePlayRecord(new PlayRecordKeyItem("u1", "10010102", "1001", null, "45",
                "", "0", "", "第二讲", null, "cw101"));
        // a first item never studied before, so it has no last position
        items.set(0, item("10010103", "第三讲 无权代理", 3000));
        // the second stream takes a while to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/10010102.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 2000));
        playFirst();

        // After the 3000 ms first item ends, the second item prepares for 2000 ms; its hint shows
        // the saved 45 s as 00:45, even though the first item had no hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> view.getPlayerItem() == items.get(1) && view.currentState == 1);

        TextView time = view.findViewById(R.id.dlplayer_video_last_record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("上次学到:00:45", time.getText().toString());
    }

    @Test
    public void aSwipeRightJustAfterATapSeeksForward() throws Exception {
        playFirst();
        // x and y are the view's centre and step is a quarter of its width, so the second gesture
        // sweeps from W/4 to 3W/4, half the width.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = view.getWidth() / 4f;
        int before = view.getPosition();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A first tap, 50 ms from down to up, followed by 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the finger is down again within 200 ms of the tap, and moves right a while later
        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - step, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, x + step, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + step, y, 0));
        // Runs what the gesture posted; the check below needs only 100 s past the start position,
        // half of the 200 s expected.
        shadowOf(Looper.getMainLooper()).idle();

        // a swipe over a third of the seek range: 200 s of the 600 s video
        assertTrue(view.getPosition() > before + 100000);
    }

    /** What the handout page's script gets from the view's bridge ("js"). */
    private static String bridge(DLPaperView paper, String method, String... args) {
        try {
            // The bridge object is whatever the page registered under the name js on the shadow
            // WebView; its method is looked up with no parameters or one String, to match the args
            // given.
            Object js = shadowOf((WebView) paper.getView()).getJavascriptInterface("js");
            Method m = args.length == 0 ? js.getClass().getMethod(method) : js.getClass().getMethod(method, String.class);
            // setAccessible lets the call go through even when the bridge's class is not public.
            m.setAccessible(true);
            // The args array is passed as the varargs array itself, so no args means a no-argument
            // call.
            return (String) m.invoke(js, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so they fail the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theHandoutFollowsTheVideoAndAPageClickSeeks() throws Exception {
        playFirst();
        // The first child of paperLayout is the handout view the player created.
        DLPaperView paper = (DLPaperView) view.paperLayout.getChildAt(0);
        // Waits until the bridge reports non-empty content, meaning the handout has reached the
        // view.
        waitFor(() -> !bridge(paper, "getContent").isEmpty());
        view.findViewById(R.id.dlplayer_video_note).performClick();

        assertEquals(View.VISIBLE, view.paperRoot.getVisibility());
        // The content is run through the page's own unescape before the text check.
        assertTrue(bridge(paper, "unescape", bridge(paper, "getContent")).contains("按合同、无因管理、不当得利、侵权的顺序检索"));

        // a tap on the second division (from 60 s) in the page
        bridge(paper, "syncPlayer", "d2");
        // The wait ends once the WebView's last loaded URL is the setDIV('d2') call; the seek to
        // 60 s is checked after it.
        waitFor(() -> "javascript:setDIV('d2')".equals(shadowOf((WebView) paper.getView()).getLastLoadedUrl()));

        assertTrue(view.getPosition() >= 60000);
        assertEquals("javascript:setDIV('d2')", shadowOf((WebView) paper.getView()).getLastLoadedUrl());
    }

    @Test
    public void handoutFontSizeAndNightStyleAreApplied() throws Exception {
        playFirst();
        DLPaperView paper = (DLPaperView) view.paperLayout.getChildAt(0);

        view.findViewById(R.id.dlplayer_video_speed).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // font_big sets the handout text zoom to 140 and stores it in PaperSettings; the night
        // option loads setStyleNight into the page and stores day/night as false.
        settings.findViewById(R.id.dlplayer_video_font_big).performClick();
        settings.findViewById(R.id.dlplayer_video_note_bg_night).performClick();

        assertEquals(140, paper.getSettings().getTextZoom());
        assertEquals("javascript:setStyleNight()", shadowOf((WebView) paper.getView()).getLastLoadedUrl());
        assertEquals(140, PaperSettings.getInstance().getPaperFontSize());
        assertFalse(PaperSettings.getInstance().getPaperDayNight());
    }

    /** A chapter of the course, as the course catalogue hands it to the player. */
    private class Part implements ChapterGroup<Section> {
        @Override
        public String getFirstTitle() {
            return "第一章 民法";
        }

        @Override
        public List<Section> getItemList() {
            List<Section> sections = new ArrayList<>();
            for (PlayerItem item : items) {
                sections.add(new Section(item));
            }
            return sections;
        }
    }

    /**
     * Wraps one playlist item; its section title is the item's title, which is what the chapter
     * list displays.
     */
    private static class Section implements ChapterItem {
        private final PlayerItem item;

        Section(PlayerItem item) {
            this.item = item;
        }

        @Override
        public PlayerItem getPlayerItem() {
            return item;
        }

        @Override
        public String getSectionTitle() {
            return item.getTitle();
        }
    }
}
