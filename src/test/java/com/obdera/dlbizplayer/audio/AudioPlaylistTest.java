/*
 * Robolectric tests of the audio playlist in DLAudioService. setUp starts a local replacement
 * server, points host.map at it, fakes a Wi-Fi connection and creates the service. It registers
 * the service's binder so that bindService reaches that instance, then puts the audio view in a
 * bare activity and builds two items of one courseware. playFirst binds as the audio screen does
 * and waits until playback starts. Each test then drives the view, the notification broadcast or
 * the listener and checks the resulting state. tearDown unbinds, destroys the service, clears
 * host.map and stops the server.
 */
package com.obdera.dlbizplayer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ImageView;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.base.audio.PlaybackListener;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The audio playlist in its service, driven from the audio screen and from the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaylistTest {

    private ReplacementServer server;
    private ServiceController<DLAudioService> serviceController;
    private BizAudioPlayerView view;
    private Activity activity;
    private final List<PlayerItem> items = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = ReplacementServer.start(0);
        // Redirects requests to the local server; tearDown sets it back to an empty string so the
        // next test does not inherit the address.
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        // Wi-Fi by default, so playback starts without a network prompt; the mobile-data test
        // switches to TYPE_MOBILE.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        serviceController = Robolectric.buildService(DLAudioService.class).create();
        // Robolectric does not bind services on its own; this maps the service's ComponentName to
        // the binder from onBind, so binding connects to the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLAudioService.class),
                serviceController.get().onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so the view can be
        // attached.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BizAudioPlayerView(activity);
        activity.setContentView(view);
        for (String videoId : new String[]{"v1001-1", "v1001-2"}) {
            PlayerItem item = new PlayerItem();
            item.setUid("u1");
            item.setCwId("cw101");
            item.setCwareId("1001");
            item.setVideoId(videoId);
            // The titles become "音频 v1001-1" and "音频 v1001-2"; the first test checks the first
            // one.
            item.setTitle("音频 " + videoId);
            item.setEffectType("1");
            item.setPlayType(1);
            item.setSourceUrl("http://video.edu-app.example/1001/" + videoId + ".mp3");
            // The shadow player knows only these sources: each item's m3u8 path on the local
            // server, with a duration of 600000 ms (10 minutes) and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/" + videoId + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            items.add(item);
        }
    }

    @After
    public void tearDown() {
        // Unbinds before destroying, so the manager lets go of the service before it is torn down.
        AudioManager2.getInstance().unbindService(activity);
        serviceController.destroy();
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    private static void onNetwork(int type) {
        // Replaces the active network with a connected one of the given type; the helper is called
        // again mid-test to switch networks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each 20 ms round so posted callbacks
     * such as onServiceConnected run. On timeout it returns without failing and leaves the check
     * to the assertions.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** As the audio screen does: bind the service, hand it the list once connected. */
    private void playFirst() throws InterruptedException {
        AudioManager2.getInstance().bindService(activity, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Starts at index 0, so the first item, v1001-1, plays.
                AudioManager2.getInstance().setPlayerItems(items, 0);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, DLAudioService.class);
        // Needs the static service field, a current item and playback all at once. In the
        // mobile-data test playback is expected to stay off, so this wait runs its full 10
        // seconds.
        waitFor(() -> AudioManager2.service != null && AudioManager2.getInstance().getPlayerItem() != null
                && AudioManager2.getInstance().isPlaying());
    }

    @Test
    public void audioPlaysInTheServiceWithANotification() throws Exception {
        playFirst();

        assertTrue(AudioManager2.getInstance().isPlaying());
        assertEquals("音频 v1001-1", AudioManager2.getInstance().getPlayerItem().getTitle());
        // While playing, the play button shows the pause selector.
        assertEquals(R.drawable.dlplayer_audio_pause_selector,
                shadowOf(((ImageView) view.findViewById(R.id.dlplayer_audio_play)).getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback in the service must have posted at least one notification.
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void afterBufferingThePlayButtonShowsPlayingAgain() throws Exception {
        // A one-element array lets the lambda, which can only use effectively final locals, store
        // the shadow of the player the service creates.
        ShadowMediaPlayer[] engine = new ShadowMediaPlayer[1];
        // Set before playFirst so the service's player is caught when it is created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> engine[0] = shadow);
        playFirst();

        // Buffering starts and then ends; afterwards the state should be playing again, with the
        // button selected.
        engine[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        engine[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AudioManager2.getInstance().isPlaying());
        assertTrue(view.findViewById(R.id.dlplayer_audio_play).isSelected());
    }

    @Test
    public void notificationButtonPausesThroughTheService() throws Exception {
        playFirst();

        // Sends the same broadcast the notification's play/pause button would, with the command in
        // its extra.
        activity.sendBroadcast(new Intent("DL_AUDIO_ACTION_STATUS_BAR")
                .putExtra("NOTIFICATION_STATUS_EXTRA_KEY", "CMD_START_PAUSE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Started-service intents are queued, so those without the cmd_audio_service extra are
        // skipped; null means none is left.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (command != null && command.getStringExtra("cmd_audio_service") == null) {
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Robolectric records startService calls without running them, so the captured intent is
        // delivered to the service's onStartCommand by hand.
        serviceController.withIntent(command).startCommand(0, 1);

        assertEquals("CMD_START_PAUSE", command.getStringExtra("cmd_audio_service"));
        // The pause arrived through the service, not through the view.
        assertFalse(AudioManager2.getInstance().isPlaying());
    }

    @Test
    public void courseTabGoesToTheHost() throws Exception {
        playFirst();
        List<PlayerItem> opened = new ArrayList<>();
        // Records only onCourseClick; every other callback is ignored.
        AudioManager2.getInstance().setListener(new PlaybackListener() {
            @Override public void onStart() { }
            @Override public void onPause() { }
            @Override public void onPlayItem(PlayerItem item) { }
            @Override public void onItemPrepared(PlayerItem item) { }
            @Override public void onItemChanged(PlayerItem item) { }
            @Override public void onItemError(PlayerItem item) { }
            @Override public void onItemStopped(PlayerItem item) { }
            @Override public void onCompleted() { }
            @Override public void onSeek(int progress) { }
            @Override public void onCourseClick(PlayerItem item) { opened.add(item); }
            @Override public void onNoteClick(PlayerItem item) { }
            @Override public void onDownloadClick() { }
        });

        view.findViewById(R.id.dlplayer_audio_tab_course).performClick();

        // The course tab hands the current item, v1001-1, to the host listener.
        assertEquals("v1001-1", opened.get(0).getVideoId());
        // The manager is a singleton, so the listener is cleared to keep it from reaching later
        // tests.
        AudioManager2.getInstance().setListener(null);
    }

    @Test
    public void onMobileDataTheScreenAsksBeforePlaying() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        // Disallows playback off Wi-Fi, so on mobile data the screen must ask first.
        PlayerSettings.getInstance().setAllowNotWifi(false);

        playFirst();

        assertFalse(AudioManager2.getInstance().isPlaying());
        // The latest dialog is the confirmation shown in place of starting playback.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
