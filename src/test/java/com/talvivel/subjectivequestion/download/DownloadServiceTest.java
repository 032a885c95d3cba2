package com.talvivel.subjectivequestion.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.download.common.DownloadCenterService;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.talvivel.subjectivequestion.study.model.entity.CourseInfo;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

import server.ReplacementServer;

/**
 * Starting a download the way the picker does it: the chapters the course player saved, the
 * helper's start, the engine, the download service and its notifier chain, to the database and
 * the unpacked file the local player reads; the service then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private ReplacementServer server;
    private ServiceController<DownloadCenterService> service;

    @Before
    public void setUp() throws Exception {
        server = DownloadTestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DownloadTestSupport.stopServer(server);
    }

    @Test
    public void aStartedVideoEndsDownloadedUnpackedAndListedInTheCentre() throws Exception {
        List<VideoPart> parts = DownloadTestSupport.chapter();
        VideoDownloadDb.saveChapters(parts);
        Video video = VideoDownloadDb.queryChapters(DownloadTestSupport.CWARE_ID, 0).get(0).getVideoList().get(0);

        VideoDownloadHelper.enqueueVideo(video, DownloadPathUtil.getDownloadPath(AppContext.getContext()), 0);
        // As on a device, the service the start asked for is created after the download began.
        Thread.sleep(300);
        service = Robolectric.buildService(DownloadCenterService.class).create();
        DownloadTestSupport.await(() -> !VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").isEmpty());

        Video done = VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0);
        assertEquals(1, done.getDownloadStatus());
        assertTrue(new File(done.getDownloadPath(), "videofile.mp4").length() > 0);
        assertFalse(new File(done.getDownloadPath(), "videofile.zip").exists());
        List<CourseInfo> courses = VideoDownloadDb.queryDownloadedCourses("", 0);
        assertEquals("民法精讲", courses.get(0).getCourseName());
        assertEquals(done.getDownloadPath(), VideoDownloadDb.queryVideoPath(DownloadTestSupport.CW_ID, "v1001", "0"));
        // the finished download leaves the queue, and the service stops once it is empty
        DownloadTestSupport.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
