/*
 * Drives the download centre, the audio centre and the downloading and finished lists of one
 * course. Setup saves the chapters, gives the first video a path under the app's download
 * directory, ensures its download index and saves it as a download row with media type 0, so each
 * screen opens on one unfinished video. Tests that actually download create the download service
 * and fetch from the replacement server. Several tests start from the paused row and wait for the
 * database or a label. The intent helper supplies the extras the list screens read.
 */
package com.talvivel.subjectivequestion.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;
import com.talvivel.subjectivequestion.download.activity.DownloadAudioActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadCenterActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadCompleteActivity;
import com.talvivel.subjectivequestion.download.activity.DownloadingActivity;
import com.talvivel.subjectivequestion.download.common.DownloadCenterService;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.task.VideoDownloadHelper;
import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.download.model.DownloadIndex;
import com.talvivel.subjectivequestion.study.activity.CourseAudioActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * The download centre and the two lists of one course, on the rows the course player and the
 * downloader leave in the download database.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private ReplacementServer server;
    private ServiceController<DownloadCenterService> service;
    /**
     * The first video of the first chapter; tests change its path, URL and index, then save it
     * again.
     */
    private Video video;

    @Before
    public void setUp() throws Exception {
        server = DownloadTestSupport.startServer();
        List<VideoPart> parts = DownloadTestSupport.chapter();
        VideoDownloadDb.saveChapters(parts);
        video = parts.get(0).getVideoList().get(0);
        // A fixed folder under the app's download directory, so the finished-list tests and the
        // audio test can compare paths with it.
        video.setDownloadPath(DownloadPathUtil.getDownloadPath(RuntimeEnvironment.getApplication()) + "/2001/v10010");
        // Runs before the row is saved so the saved row carries the video's download index.
        VideoDownloadHelper.ensureDownloadIndex(video);
        // The second argument is the media type; the audio tests save the same video again with 1.
        VideoDownloadDb.saveDownloadVideo(video, 0, "", "0");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DownloadTestSupport.stopServer(server);
    }

    @Test
    public void theCentreListsAnUnfinishedCourseAndOpensItsDownloadingList() {
        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class).setup().get();

        View root = centre.getWindow().getDecorView();
        // The centre shows the unfinished course under its in-progress heading with a count of one
        // video.
        assertNotNull(DownloadTestSupport.findText(root, "正在缓存"));
        assertNotNull(DownloadTestSupport.findText(root, "1个"));
        // row() climbs from the course-name text to its clickable row, so the click reaches the
        // row's handler.
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "民法精讲")).performClick();

        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), next.getComponent().getClassName());
        // The downloading list is opened for this course by its cwId.
        assertEquals(DownloadTestSupport.CW_ID, next.getStringExtra("cwId"));
    }

    @Test
    public void deletingAnUnfinishedCourseRemovesTheRowsTheHelperWrote() throws Exception {
        // Drops the row setUp saved and clears its path, so the only rows left to delete are those
        // enqueueVideo writes.
        VideoDownloadDb.deleteDownloadVideo(DownloadTestSupport.CW_ID, "v1001", "0");
        video.setDownloadPath(null);
        // Points at a file the server does not have, so the download ends in status 4 instead of
        // completing.
        video.setZipVideoUrl("http://media.edu-app.example/media/course/2001/missing.zip");
        // The service must exist before enqueueVideo so the started download is carried through to
        // a status change.
        service = Robolectric.buildService(DownloadCenterService.class).create();
        VideoDownloadHelper.enqueueVideo(video, DownloadPathUtil.getDownloadPath(RuntimeEnvironment.getApplication()), 0);
        DownloadTestSupport.await(() -> video.getDownloadStatus() == 4);

        DownloadCenterActivity centre = Robolectric.buildActivity(DownloadCenterActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();

        DownloadTestSupport.findText(root, "编辑").performClick();
        DownloadTestSupport.findText(root, "全选").performClick();
        // Gives anything posted by the select-all tap 100 ms on the main looper before the delete
        // tap reads the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DownloadTestSupport.findText(root, "从手机中删除").performClick();

        TextView empty = centre.findViewById(R.id.include_error_textView);
        // The centre's empty text shows the no-data message once deletion has finished; the
        // database check after it confirms no unfinished row is left.
        DownloadTestSupport.await(() -> "暂无数据".equals(empty.getText().toString()));
        assertTrue(VideoDownloadDb.queryUndownloadedVideos("", DownloadTestSupport.CW_ID, "0").isEmpty());
    }

    @Test
    public void aMissingMediaFileEndsPausedWithTheErrorToast() throws Exception {
        // Saved again so the stored row carries the missing URL that the tapped row will start
        // from.
        video.setZipVideoUrl("http://media.edu-app.example/media/course/2001/missing.zip");
        VideoDownloadDb.saveDownloadVideo(video, 0, "", "0");
        service = Robolectric.buildService(DownloadCenterService.class).create();
        DownloadingActivity list = Robolectric.buildActivity(DownloadingActivity.class,
                intent(DownloadingActivity.class)).setup().get();

        // Tapping the paused row starts the download of that row.
        DownloadTestSupport.row(DownloadTestSupport.findText(list.getWindow().getDecorView(), "已暂停")).performClick();

        // Read from the database, since the failure is recorded there as status 4.
        DownloadTestSupport.await(() -> VideoDownloadDb.queryUndownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0).getDownloadStatus() == 4);
        // The same failure must also surface as the download-error toast.
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAudioCentreListsAnAudioCourseAndOpensItsDownloadingList() {
        // Saving the row as media type 1 makes it an audio course, so the audio centre lists it.
        VideoDownloadDb.saveDownloadVideo(video, 1, "", "0");
        DownloadAudioActivity centre = Robolectric.buildActivity(DownloadAudioActivity.class).setup().get();

        View root = centre.getWindow().getDecorView();
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "民法精讲")).performClick();

        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), next.getComponent().getClassName());
        // The audio centre passes media type 1 on, while the helper's intents default to 0.
        assertEquals(1, next.getIntExtra("mediaType", 0));
    }

    @Test
    public void aTappedPausedRowDownloadsToTheEnd() throws Exception {
        service = Robolectric.buildService(DownloadCenterService.class).create();
        DownloadingActivity list = Robolectric.buildActivity(DownloadingActivity.class,
                intent(DownloadingActivity.class)).setup().get();

        View root = list.getWindow().getDecorView();
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "已暂停")).performClick();

        // Waits on the row's label; the database then shows status 1 for the downloaded video.
        DownloadTestSupport.await(() -> DownloadTestSupport.findText(root, "已完成") != null);
        assertEquals(1, VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0).getDownloadStatus());
    }

    @Test
    public void aFinishedVideoPlaysLocallyAndIsMarkedPlayed() {
        // Moves the row to finished without any download, so this test needs no server traffic or
        // service.
        VideoDownloadDb.markDownloadComplete(video);
        DownloadCompleteActivity list = Robolectric.buildActivity(DownloadCompleteActivity.class,
                intent(DownloadCompleteActivity.class)).setup().get();

        View root = list.getWindow().getDecorView();
        // A finished video not yet played carries the unplayed label.
        assertNotNull(DownloadTestSupport.findText(root, "未播放"));
        DownloadTestSupport.row(DownloadTestSupport.findText(root, "第一讲 民法总则")).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Opening it sets isPlay to "1" in the database, not just in the list.
        assertEquals("1", VideoDownloadDb.queryDownloadedVideos("", DownloadTestSupport.CW_ID, "0").get(0).getIsPlay());
    }

    /** The downloaded file, an ordinary MP4, plays through the local proxy (play type 6). */
    @Test
    public void aDownloadedVideoPlaysFromTheFinishedList() throws Exception {
        // Downloads for real first, so the file the player reads is the one the downloader
        // unpacked.
        service = Robolectric.buildService(DownloadCenterService.class).create();
        View downloading = Robolectric.buildActivity(DownloadingActivity.class,
                intent(DownloadingActivity.class)).setup().get().getWindow().getDecorView();
        DownloadTestSupport.row(DownloadTestSupport.findText(downloading, "已暂停")).performClick();
        DownloadTestSupport.await(() -> DownloadTestSupport.findText(downloading, "已完成") != null);
        DownloadCompleteActivity list = Robolectric.buildActivity(DownloadCompleteActivity.class,
                intent(DownloadCompleteActivity.class)).setup().get();
        DownloadTestSupport.row(DownloadTestSupport.findText(list.getWindow().getDecorView(), "第一讲 民法总则")).performClick();

        // Every media source reports a 600000 ms duration and a 100 ms preparation delay, so the
        // player can prepare without a real decoder; it must be set before the player activity is
        // built.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        DownloadPlayerActivity player = Robolectric.buildActivity(DownloadPlayerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        BizVideoPlayerView view = player.findViewById(R.id.player_view);
        // Each poll idles the main looper by 100 ms so the player's preparation delay can elapse,
        // until currentState reaches 2.
        DownloadTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.currentState == 2;
        });
        byte[] played = Files.readAllBytes(new File(VideoDownloadDb.queryVideoPath(DownloadTestSupport.CW_ID,
                "v1001", "0"), "videofile.mp4").toPath());
        // Bytes 4 to 7 of an MP4 file hold the "ftyp" box type, so this confirms the unpacked file
        // is an ordinary MP4.
        assertEquals("ftyp", new String(played, 4, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    @Config(application = ModelApplication.class)
    public void aFinishedAudioOpensTheAudioPlayerOnItsFolder() {
        VideoDownloadDb.saveDownloadVideo(video, 1, "", "0");
        // Sets an index with "1" as its last field so the finished row being marked is the one
        // saved with media type 1.
        video.setDownloadIndex(new DownloadIndex(DownloadTestSupport.CW_ID, "v1001", "1"));
        VideoDownloadDb.markDownloadComplete(video);
        DownloadCompleteActivity list = Robolectric.buildActivity(DownloadCompleteActivity.class,
                intent(DownloadCompleteActivity.class).putExtra("mediaType", 1)).setup().get();

        DownloadTestSupport.row(DownloadTestSupport.findText(list.getWindow().getDecorView(), "第一讲 民法总则")).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseAudioActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PlayerItem> items = next.getParcelableArrayListExtra("EXTRA_KEY_CHAPTER_BEAN_LIST");
        // The audio player receives the finished row's folder as the first item's local path.
        assertEquals(video.getDownloadPath(), items.get(0).getLocalPath());
    }

    /**
     * Builds the intent the list screens read, with media type 0, the course's two ids and its
     * name; callers may overwrite an extra after it.
     */
    private Intent intent(Class<?> screen) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, screen)
                .putExtra("mediaType", 0)
                .putExtra("cwId", DownloadTestSupport.CW_ID)
                .putExtra("cwareId", DownloadTestSupport.CWARE_ID)
                .putExtra("courseName", "民法精讲");
    }
}
