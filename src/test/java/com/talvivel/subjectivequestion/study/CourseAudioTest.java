/*
 * Starts the audio screen with a two-item list and index 1, as its callers do. A Robolectric-built
 * DLAudioService is bound in place of a real one, and media info is registered for each item.
 * After waiting for the second item to play, the test checks that the notification's tap target
 * resolves to this screen. It then taps play and waits for playback to pause and for the button
 * icon to switch. Teardown unbinds the screen and destroys the service.
 */
package com.talvivel.subjectivequestion.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.obdera.dlbizplayer.audio.DLAudioService;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioManager2;
import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.app.ServerTestBase;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * The audio screen, started as its callers start it, plays the list from the given index in
 * the audio service; its play button and the notification follow the playback.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseAudioTest extends ServerTestBase {

    private ServiceController<DLAudioService> service;
    private ActivityController<CourseAudioActivity> screen;

    @After
    public void closeScreen() {
        // Unbinding comes before the service is destroyed; idling in between lets any work posted
        // by the unbind run first.
        AudioManager2.getInstance().unbindService(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void theListPlaysFromTheIndexAndPauseShowsOnTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, so the app's connectivity checks see one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Built and registered before the screen starts, so the screen's bindService receives this
        // service's binder.
        service = Robolectric.buildService(DLAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLAudioService.class),
                service.get().onBind(new Intent()));
        ArrayList<PlayerItem> items = new ArrayList<>();
        for (String videoId : new String[]{"10010101", "10010102"}) {
            PlayerItem item = new PlayerItem();
            item.setUid("u1");
            item.setCwId("cw101");
            item.setCwareId("1001");
            item.setVideoId(videoId);
            item.setTitle("音频 " + videoId);
            item.setPlayType(1);
            item.setSourceUrl("http://video.edu-app.example/cw101/" + videoId + ".mp3");
            // ShadowMediaPlayer can only prepare a data source that has media info. Each video
            // gets one under the server's m3u8 address, 600000 ms long with no preparation delay,
            // so playback can start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1001/" + videoId + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            items.add(item);
        }

        // Index 1 selects the second item, so the check below expects 10010102 and not 10010101.
        CourseAudioActivity.start(app, items, 1);
        screen = Robolectric.buildActivity(CourseAudioActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The static service field is checked first, so the later calls are made only once it is
        // set.
        waitFor(() -> AudioManager2.service != null && AudioManager2.getInstance().getPlayerItem() != null
                && AudioManager2.getInstance().isPlaying());
        assertEquals("10010102", AudioManager2.getInstance().getPlayerItem().getVideoId());
        ImageView play = screen.get().findViewById(R.id.dlplayer_audio_play);
        // the notification's tap opens this screen (meta-data audio_jump_path)
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 takes the first notification; the list is expected to be non-empty once playback
        // has begun.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent is what the PendingIntent would launch; resolving it through the
        // package manager checks which activity it names.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CourseAudioActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // The play button toggles, and here it is tapped while playing, so it should pause.
        play.performClick();
        waitFor(() -> !AudioManager2.getInstance().isPlaying());

        assertFalse(AudioManager2.getInstance().isPlaying());
        // The icon is polled because it is expected to change only after the pause is reported
        // back; it should become the start selector.
        waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.dlplayer_audio_start_selector);
    }
}
