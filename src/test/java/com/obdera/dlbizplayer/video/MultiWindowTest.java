/*
 * Drives the downloaded-video player screen under Robolectric into and out of multi-window mode,
 * then checks how its render view measures and whether the window keeps the fullscreen flag. setUp
 * starts a ReplacementServer, points the host.map property at it and reports a connected Wi-Fi
 * network. tearDown destroys the shared player manager, clears the property and stops the server.
 * The test writes a small MP4 header into a temp folder and registers that file with
 * ShadowMediaPlayer. It then launches the player through DownloadPlayerActivity.start, waits for
 * the player state, toggles multi-window mode and measures the SurfaceRenderView that renderView
 * finds inside the player view.
 */
package com.obdera.dlbizplayer.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlplayer.PlayerSettings;
import com.obdera.player.view.SurfaceRenderView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.study.activity.DownloadPlayerActivity;
import com.talvivel.subjectivequestion.study.model.entity.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.ReplacementServer;

/**
 * The downloaded-video screen in split screen: the player leaves fullscreen and fits the video.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // start is called with port 0, and the next line reads the address back through baseUrl
        // instead of assuming a port.
        server = ReplacementServer.start(0);
        // tearDown resets host.map to an empty string, so later tests do not keep this server's
        // address.
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        // The shadowed ConnectivityManager reports an active, connected Wi-Fi network, so any
        // network-type check in the player sees Wi-Fi rather than no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // BizVideoPlayerManager is reached through getInstance, so it outlives the test unless it
        // is destroyed here.
        BizVideoPlayerManager.getInstance().destroy();
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    @Test
    public void inSplitScreenTheVideoFitsTheWindow() throws Exception {
        // The folder, not the file, becomes the video's download path below; the media info is
        // keyed on the file's own path.
        File folder = Files.createTempDirectory("video").toFile();
        File file = new File(folder, "videofile.mp4");
        // an ordinary MP4 start: the file type box, then zero-filled header fields
        Files.write(file.toPath(), ByteBuffer.allocate(256).putInt(32).put("ftypisom".getBytes(StandardCharsets.UTF_8)).array());
        // MediaInfo takes a duration of 600000 ms (ten minutes) and a preparation delay of 100 ms.
        // The wait loop below advances the looper 100 ms per round, so one round covers the delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 100));
        Video video = new Video();
        video.setCwID("cw101");
        video.setCwareID("1001");
        video.setVideoID("v1001-1");
        video.setVideoName("第一讲（已下载）");
        video.setVideoUrl("http://video.edu-app.example/1001/v1001-1.mp4");
        video.setDownloadPath(folder.getPath());
        // as the download list opens it
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadPlayerActivity.start(list, video);
        Intent intent = shadowOf(list).getNextStartedActivity();
        DownloadPlayerActivity activity = Robolectric.buildActivity(DownloadPlayerActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        BizVideoPlayerView view = activity.findViewById(R.id.player_view);
        // prepared once the window has focus, as on a device
        BizVideoPlayerTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == 2;
        });

        // the user's own choice: fill the view
        view.onAspectRatioSelected(3);

        // Entering multi-window mode is what should clear the fullscreen flag and stop the render
        // view from stretching.
        activity.onMultiWindowModeChanged(true);

        // the video keeps its own size in the window
        SurfaceRenderView renderView = renderView(view);
        // With a 160 x 90 video and an exact 1000 x 1000 spec, a width of 160 shows the view keeps
        // the video's own width instead of filling the spec.
        renderView.setVideoSize(160, 90);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        renderView.measure(spec, spec);
        assertEquals(160, renderView.getMeasuredWidth());
        // Masking the window flags with FLAG_FULLSCREEN gives 0 only when the fullscreen flag has
        // been cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // leaving split screen brings the user's choice back
        activity.onMultiWindowModeChanged(false);
        // PlayerSettings is read through getInstance, so this checks that the stored ratio is
        // again the 3 selected before split screen.
        assertEquals(3, PlayerSettings.getInstance().getAspectRatio());
        // The same 1000 spec measured again now gives the full 1000 width.
        renderView.measure(spec, spec);
        assertEquals(1000, renderView.getMeasuredWidth());
    }

    /**
     * Depth-first search that returns the view itself if it is a SurfaceRenderView. Otherwise it
     * walks a ViewGroup's children in order and returns the first match, or null. A view that is
     * not a ViewGroup fails the loop condition at once and falls through to null.
     */
    private static SurfaceRenderView renderView(View view) {
        if (view instanceof SurfaceRenderView) {
            return (SurfaceRenderView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceRenderView found = renderView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
