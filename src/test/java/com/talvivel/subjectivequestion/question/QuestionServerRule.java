package com.talvivel.subjectivequestion.question;

import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server on a free port with the app's hosts mapped to it, and a wait that runs
 * the main looper until the replies (sent on an IO thread, delivered on the main thread) are in.
 */
public class QuestionServerRule extends ExternalResource {

    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        DoQuestionStateHolder.getInstance().clearInstance();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
