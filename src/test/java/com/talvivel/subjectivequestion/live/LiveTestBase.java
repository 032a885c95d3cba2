package com.talvivel.subjectivequestion.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.LiveApi;
import server.ReplacementServer;

/**
 * The replacement server on a free port with the app's requests pointed at it, a signed-in user,
 * and media of the given length, ready 200 ms after it is opened, behind every stream the video
 * cloud hands out.
 */
public abstract class LiveTestBase {

    protected static final int MEDIA_MS = 600_000;

    protected ReplacementServer server;
    protected LiveApi live;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PageExtra.setUid("u1001");
        server = ReplacementServer.start(0);
        live = LiveApi.serving();
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 200));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds (replies
     * arrive from the io thread).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass on the main looper (players advance with it). */
    protected static void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
