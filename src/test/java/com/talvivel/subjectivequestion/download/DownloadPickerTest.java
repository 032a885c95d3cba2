/*
 * Drives the download picker against the replacement server, using chapters saved to the download
 * database as the course player would. Setup starts the server, grants the two storage
 * permissions, creates the download service and saves the chapters. The test opens the picker for
 * the course and checks that a chapter title is shown. It taps download-all and waits until the
 * database lists a downloaded video. It then taps the view-downloads label and expects the
 * download centre to open and the picker to finish.
 */
package com.talvivel.subjectivequestion.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadSmallScreenActivity;
import com.talvivel.subjectivequestion.download.common.DownloadCenterService;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.ReplacementServer;

/**
 * The download picker over the course player: the chapters the course player saved, "download
 * all", and the way on to the download centre.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPickerTest {

    private ReplacementServer server;
    private ServiceController<DownloadCenterService> service;

    @Before
    public void setUp() throws Exception {
        server = DownloadTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen or service starts, so both see the storage permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service exists before the picker opens, so a download started from the picker has a
        // running service.
        service = Robolectric.buildService(DownloadCenterService.class).create();
        VideoDownloadDb.saveChapters(DownloadTestSupport.chapter());
    }

    @After
    public void tearDown() {
        // Null if setUp failed before the service was built; the server is still stopped.
        if (service != null) {
            service.destroy();
        }
        DownloadTestSupport.stopServer(server);
    }

    @Test
    public void downloadAllFetchesTheChapterThenLookOpensTheCentre() throws Exception {
        // cwareId selects which saved chapters the picker shows; the picker needs nothing else in
        // its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadSmallScreenActivity.class)
                .putExtra("cwareId", DownloadTestSupport.CWARE_ID);
        DownloadSmallScreenActivity picker = Robolectric.buildActivity(DownloadSmallScreenActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertNotNull(DownloadTestSupport.findText(root, "第一章 民法"));

        DownloadTestSupport.findText(root, "全部下载").performClick();
        // Waits on the database rather than the screen, since the download ends off the main
        // thread.
        DownloadTestSupport.await(() -> !VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").isEmpty());

        DownloadTestSupport.findText(root, "查看下载").performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(DownloadCenterActivity.class.getName(), next.getComponent().getClassName());
        // Opening the centre also finishes the picker, so back does not return to it.
        assertTrue(picker.isFinishing());
    }
}
