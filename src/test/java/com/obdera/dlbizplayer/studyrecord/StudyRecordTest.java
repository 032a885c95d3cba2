/*
 * Exercises the study-time and play-history uploads against a local replacement server set as
 * host.map. One test drives StudyRecordTracker with a fake progress source until a pending row
 * appears in RecordDbManager, then runs DLStudyRecordIntentService and expects the row gone.
 * Another inserts a row the server rejects and expects it kept. The third saves a play record,
 * runs DLPlayRecordIntentService for that user and checks that its sync status changed.
 */
package com.obdera.dlbizplayer.studyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.framework.app.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Study time is written while a video plays and uploaded by the record services; the play
 * history goes up and is marked synced.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordTest {

    private ReplacementServer server;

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
     * Polls for up to 15 s, idling the main looper so posted work runs and sleeping 20 ms between
     * checks; on timeout it returns without failing, so the assertions that follow report the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The pending study record of the user, if any. */
    private static RecordKeyItem rowOf(String uid) {
        // A null result from queryStudyRecords is treated as an empty map; the first row whose uid
        // matches is returned.
        LinkedHashMap<String, RecordKeyItem> rows = RecordDbManager.getInstance().queryStudyRecords();
        for (RecordKeyItem row : rows == null ? new LinkedHashMap<String, RecordKeyItem>().values() : rows.values()) {
            if (uid.equals(row.getUid())) {
                return row;
            }
        }
        return null;
    }

    private static void upload() {
        // Creates the service through Robolectric and calls onHandleWork on the test thread rather
        // than through the job queue; the assertions right after rely on the upload having ended
        // by then.
        Robolectric.buildService(DLStudyRecordIntentService.class).create().get().onHandleWork(new Intent());
    }

    @Test
    public void watchedTimeIsRecordedAndUploaded() throws Exception {
        // as the player manager starts it when a video plays: the position moves one second a tick
        long[] position = {0};
        StudyRecordTracker tracker = StudyRecordTracker.getInstance().startRecord("u1", "cw102", "v1002-1", "c102",
                "1002", "device-1", "", "1", "", 600, 0, 1f).setUpdateListener(new ProgressSource() {
            @Override
            public long getTime() {
                // Each call moves the position 1000 ms ahead, so the first call returns 1000 and
                // the second 2000, giving the tracker steadily growing watched time.
                return position[0] += 1000;
            }

            @Override
            public float getSpeed() {
                return 1f;
            }
        });
        waitFor(() -> rowOf("u1") != null);
        // Released only after a row exists, so the checks below read what the tracker wrote.
        tracker.release();

        RecordKeyItem row = rowOf("u1");
        assertEquals("1002", row.getCwareId());
        assertTrue(new JSONObject(row.getRecordJson()).getInt("studyTime") > 0);
        assertTrue(RecordDbManager.getInstance().getLastPlayPosition("u1", "cw102", "1002", "v1002-1") > 0);

        upload();

        // The uploaded row is removed from the pending study records.
        assertNull(rowOf("u1"));
    }

    @Test
    public void aRejectedRecordStaysForTheNextUpload() {
        // A row for u2 with empty and null fields, which the replacement server turns down.
        RecordDbManager.getInstance().updateStudyRecord("u2", "1001", "v1001-1", "", null, null);

        upload();

        // The row is still present after the upload, so a later upload retries it.
        assertEquals("v1001-1", rowOf("u2").getVideoId());
    }

    @Test
    public void playHistoryIsUploadedAndMarkedSynced() {
        RecordDbManager.getInstance().savePlayRecord(new PlayRecordKeyItem("u3", "v1001-2", "1001", null, "95",
                "", "0", "", "第二讲", null, "cw101"));

        // onHandleIntent is called directly, with the user's uid as the extra.
        new DLPlayRecordIntentService().onHandleIntent(new Intent().putExtra("uid", "u3"));

        // The query takes a raw condition string; the test expects null rather than an empty list
        // once no unsynced row is left, and exactly one row with synStatus '1'.
        assertNull(RecordDbManager.getInstance().queryPlayRecords(" synStatus = 0 and uid = 'u3'"));
        assertEquals(1, RecordDbManager.getInstance().queryPlayRecords(" synStatus = '1' and uid = 'u3'").size());
    }
}
