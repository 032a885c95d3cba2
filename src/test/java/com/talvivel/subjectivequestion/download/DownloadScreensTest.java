package com.talvivel.subjectivequestion.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadCompleteActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadingActivity;
import com.talvivel.subjectivequestion.download.common.DownloadCenterService;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.talvivel.subjectivequestion.study.activity.DownloadPlayerActivity;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ReplacementServer;

/**
 * The download centre and the two lists of one course, on the rows the course player and the
 * downloader leave in the download database.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private ReplacementServer server;
    private Video video;

    @Before
    public void setUp() throws Exception {
        server = DownloadTestSupport.startServer();
        List<VideoPart> parts = DownloadTestSupport.chapter();
        VideoDownloadDb.saveChapters(parts);
        video = parts.get(0).getVideoList().get(0);
        video.setDownloadPath(DownloadPathUtil.getDownloadPath(RuntimeEnvironment.getApplication()) + "/2001/v10010");
        VideoDownloadHelper.ensureDownloadIndex(video);
        VideoDownloadDb.saveDownloadVideo(video, 0, "", "0");
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stopServer(server);
    }

    @Test
    public void theCentreListsAnUnfinishedCourseAndOpensItsDownloadingList() {
        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class).setup().get();

        View root = centre.getWindow().getDecorView();
        assertNotNull(DownloadTestSupport.findText(root, "正在缓存"));
        assertNotNull(DownloadTestSupport.findText(root, "1个"));
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "民法精讲")).performClick();

        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DownloadTestSupport.CW_ID, next.getStringExtra("cwId"));
    }

    @Test
    public void aTappedPausedRowDownloadsToTheEnd() throws Exception {
        Robolectric.buildService(DownloadCenterService.class).create();
        DownloadingActivity list = Robolectric.buildActivity(DownloadingActivity.class,
                intent(DownloadingActivity.class)).setup().get();

        View root = list.getWindow().getDecorView();
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "已暂停")).performClick();

        DownloadTestSupport.await(() -> DownloadTestSupport.findText(root, "已完成") != null);
        assertEquals(1, VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0).getDownloadStatus());
    }

    @Test
    public void aFinishedVideoPlaysLocallyAndIsMarkedPlayed() {
        VideoDownloadDb.markDownloadComplete(video);
        DownloadCompleteActivity list = Robolectric.buildActivity(DownloadCompleteActivity.class,
                intent(DownloadCompleteActivity.class)).setup().get();

        View root = list.getWindow().getDecorView();
        assertNotNull(DownloadTestSupport.findText(root, "未播放"));
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "第一讲 民法总则")).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0).getIsPlay());
    }

    private Intent intent(Class<?> screen) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, screen)
                .putExtra("mediaType", 0)
                .putExtra("cwId", DownloadTestSupport.CW_ID)
                .putExtra("cwareId", DownloadTestSupport.CWARE_ID)
                .putExtra("courseName", "民法精讲");
    }
}
