/*
 * Runs the handout loader against a local replacement server whose address is written into the
 * shared host.map property before each test and cleared after it. Each test calls load, which asks
 * PaperManager for a course handout with one recording view and a data listener, then pumps the
 * main looper until the listener reports items or an error. The tests check both what the listener
 * got and what the view was handed.
 */
package com.obdera.dlbizplayer.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlbizplayer.paper.contract.PaperDataListener;
import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;
import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlbizplayer.paper.entity.PaperRequestInfo;
import com.obdera.framework.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ReplacementServer;

/**
 * The handout of the playing video is fetched and handed to the handout views.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperManagerTest {

    private ReplacementServer server;
    /**
     * Collects what the view is given, in call order; JUnit builds a fresh test instance for each
     * test, so it starts empty every time.
     */
    private final List<Object> received = new ArrayList<>();

    /** A handout view: keeps what the manager hands it. */
    private final PaperViewCallback paperView = new PaperViewCallback() {
        // Only setContent and setPaperItems are recorded; the tests check nothing else the view is
        // told.
        @Override public void updatePosition(long currentPosition) { }
        @Override public void setContent(String content) { received.add(content); }
        @Override public void setPaperItems(List<PaperItem> paperItems) { received.add(paperItems); }
        @Override public void showPageMsg(String pageMsg) { }
        @Override public void setImagePath(String imagePath) { }
        @Override public void onShow() { }
        @Override public void onHide() { }
        @Override public void reset() { }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
    }

    @After
    public void tearDown() {
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    /**
     * Returns the listener's results, or an empty list if nothing arrives within 10 s, in which
     * case the callers' get(0) fails with an index error.
     */
    private List<Object> load(String videoId) throws InterruptedException {
        List<Object> result = new ArrayList<>();
        // as the video player manager asks for it (type 2: the course handout)
        PaperManager.getInstance().loadPaper(new PaperRequestInfo(2, videoId, null, "1001", videoId, "/kcjy/" + videoId, null),
                Collections.singletonList(paperView), new PaperDataListener() {
                    @Override
                    public void onPaperItems(List<PaperItem> paperItems) {
                        result.add(paperItems);
                    }

                    @Override
                    public void onPaperError(PaperException exception) {
                        result.add(exception);
                    }
                });
        // Polls for up to 10 s: idling the main looper runs callbacks posted to it, and the 20 ms
        // sleep gives work on other threads time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void handoutIsLoadedIntoTheViews() throws Exception {
        List<Object> result = load("10010101");

        @SuppressWarnings("unchecked")
        List<PaperItem> items = (List<PaperItem>) result.get(0);
        assertEquals(3, items.size());
        // Index 1 is the second thing the view received, which the cast expects to be the handout
        // text passed to setContent.
        assertTrue(((String) received.get(1)).contains("请求权基础"));
        // the division playing at 70 s is the second one, which starts at 60 s
        assertEquals("d2", PaperUtils.findDivId(items, PaperUtils.toSeconds(70000L)));
    }

    @Test
    public void aVideoWithoutHandoutReportsAnError() throws Exception {
        List<Object> result = load("v9999-1");

        assertTrue(result.get(0) instanceof PaperException);
        // On the error path the view is handed nothing at all.
        assertTrue(received.isEmpty());
    }
}
