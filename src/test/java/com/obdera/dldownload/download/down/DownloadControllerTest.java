/*
 * Runs the DownloadController singleton against a local ReplacementServer and checks the
 * broadcasts it sends under DownloadController.ACTION. setUp initialises AppContext, starts the
 * server, maps host.map to it and registers a receiver that appends every update to updates.
 * tearDown reverses those steps. Each test starts BaseFile objects built by file(), all of which
 * write into one cache folder. It then calls await, which idles the main looper and scans the
 * collected intents for a given cmd value. The cases cover a full download followed by unpacking,
 * a partial file the server does not resume, a missing file, and a download deleted while still
 * queued.
 */
package com.obdera.dldownload.download.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.dldownload.download.decode.ZipDecoder;
import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * The engine fetches media from the replacement server (its *.example host mapped by host.map)
 * and reports through the downloadUpdate broadcasts the download service reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    private ReplacementServer server;
    /**
     * JUnit builds a new test instance per case, so this list starts empty in every test.
     * Broadcasts are posted to the main looper by LocalBroadcastManager and land here only while
     * await idles it.
     */
    private final List<Intent> updates = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updates.add(intent);
        }
    };
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The application context is handed to AppContext before any controller call in the tests.
        AppContext.init(RuntimeEnvironment.getApplication());
        server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter(DownloadController.ACTION));
        // Every file from file() downloads into this one folder under the app cache directory. The
        // tests therefore reason about videofile.zip and videofile2.zip in it by name.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/2001/v10010");
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager is per application, so without unregistering, this instance's
        // receiver would keep collecting the next test's broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    @Test
    public void downloadsTheArchiveWithProgressThenFinishesAndUnpacks() throws Exception {
        BaseFile file = file("http://media.edu-app.example/media/course/2001/v1001.zip?pkey=k&uid=u&ptime=t");
        DownloadController.getInstance().start(file, null);

        // await(8) returns the first collected intent whose cmd is 8. Its size extra must equal
        // the archive length on disk, and its downloadIndex must equal the file's.
        Intent finished = await(8);
        File archive = new File(dir, "videofile.zip");
        assertEquals(archive.length(), finished.getLongExtra("size", -1));
        assertEquals(file.getDownloadIndex(), finished.getSerializableExtra("downloadIndex"));
        // Because updates keeps arrival order, this requires the very first broadcast to carry cmd
        // 5.
        assertEquals(5, updates.get(0).getIntExtra("cmd", 0));
        // The test also waits for a cmd 100 broadcast before unpacking the archive by hand.
        await(100);

        // After decode returns 1, the unpacked videofile.mp4 must be non-empty and the zip must be
        // gone.
        assertEquals(1, ZipDecoder.decode(RuntimeEnvironment.getApplication(), archive.getPath(), "2001", ""));
        assertTrue(new File(dir, "videofile.mp4").length() > 0);
        assertTrue(!archive.exists());
    }

    @Test
    public void aServerIgnoringRangeRestartsThePartialFile() throws Exception {
        // Writes 100000 zero bytes as an existing partial archive. A finished file shorter than
        // that is only possible if the old bytes were discarded rather than appended to.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "videofile.zip"))) {
            out.write(new byte[100000]);
        }
        DownloadController.getInstance().start(file("http://media.edu-app.example/media/course/2001/v1002.zip"), null);

        Intent finished = await(8);
        // The reported downloadSize must match the final file length, not the partial length plus
        // new bytes.
        assertEquals(new File(dir, "videofile.zip").length(), finished.getLongExtra("downloadSize", -1));
        assertTrue(new File(dir, "videofile.zip").length() < 100000);
    }

    @Test
    public void aMissingFileIsReportedAsDownloadError() throws Exception {
        DownloadController.getInstance().start(file("http://media.edu-app.example/media/none.zip"), null);

        Intent error = await(-1);
        // The extra is read as a Serializable, so the expected value is boxed with Integer.valueOf
        // for assertEquals to compare equal objects.
        assertEquals(Integer.valueOf(1005), error.getSerializableExtra("errorType"));
    }

    @Test
    public void deletingAQueuedDownloadRemovesItsPartialFile() throws Exception {
        dir.mkdirs();
        // The queued file gets its own name and index (v1002), so its partial file is distinct
        // from the first download's videofile.zip in the same folder.
        File partial = new File(dir, "videofile2.zip");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(new byte[1000]);
        }
        BaseFile queued = file("http://media.edu-app.example/media/course/2001/v1002.zip");
        queued.setDownloadIndex(new DownloadIndex("2001", "v1002", "0"));
        queued.setFileName("videofile2.zip");
        // the single worker is busy with the first file, so the second is deleted while still queued
        DownloadController.getInstance().start(file("http://media.edu-app.example/media/course/2001/v1001.zip"), null);
        DownloadController.getInstance().start(queued, null);
        // delete runs straight after start, while the first file still occupies the worker, so the
        // queued entry is removed before it begins.
        DownloadController.getInstance().delete(queued);

        // The cmd 4 broadcast identifies the deleted file. Waiting for cmd 8 as well lets the
        // first download finish before the test ends.
        Intent deleted = await(4);
        await(8);
        assertEquals(queued.getDownloadIndex(), deleted.getSerializableExtra("downloadIndex"));
        assertTrue(!partial.exists());
    }

    /**
     * Defaults to index 2001 / v1001 / 0 and file name videofile.zip in dir. Callers override the
     * index or name when they need a second, separate file.
     */
    private BaseFile file(String url) {
        BaseFile file = new BaseFile();
        file.setDownloadIndex(new DownloadIndex("2001", "v1001", "0"));
        file.setDownloadUrl(url);
        file.setDownloadPath(dir.getPath());
        file.setFileName("videofile.zip");
        return file;
    }

    /**
     * Polls for up to 10000 ms, sleeping 20 ms between rounds and idling the main looper each
     * round so pending local broadcasts are delivered. It scans from the oldest intent, so it can
     * return one collected before the call, and repeated calls with the same cmd return the same
     * intent. An intent with no cmd extra reads as 0. A timeout throws an AssertionError carrying
     * the count of collected updates.
     */
    private Intent await(int cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : updates) {
                if (intent.getIntExtra("cmd", 0) == cmd) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + cmd + " in " + updates.size() + " updates");
    }
}
