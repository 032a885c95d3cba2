package com.talvivel.subjectivequestion.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Starts the replacement server on a free port and points the app's requests at it.
 */
public abstract class ServerTestBase {

    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from the io thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
