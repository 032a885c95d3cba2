package com.talvivel.subjectivequestion.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.framework.app.AppContext;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.database.DownloadDatabase;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * What the download tests share: the replacement server with the app's hosts mapped to it, a
 * Wi-Fi connection, and one course chapter as the course player saves it.
 */
final class DownloadTestSupport {

    static final String CW_ID = "2001";
    static final String CWARE_ID = "3001";

    private DownloadTestSupport() {
    }

    static ReplacementServer startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ReplacementServer server = ReplacementServer.start(0);
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The database and the download queue are process-wide; each test starts from empty ones.
        for (String table : new String[]{"chapter", "video", "download_video"}) {
            DownloadDatabase.getInstance().execSQL("delete from " + table, new Object[0]);
        }
        DownloadManager.instance.getDownloadMap().clear();
        return server;
    }

    static void stopServer(ReplacementServer server) {
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
        server.stop();
    }

    /** One chapter of course 2001 with lecture v1001 (video and audio archives on the server). */
    static List<VideoPart> chapter() {
        Video video = new Video();
        video.setCwID(CW_ID);
        video.setCwareID(CWARE_ID);
        video.setChapterID("c1");
        video.setVideoID("v1001");
        video.setVideoName("第一讲 民法总则");
        video.setVideoOrder("1");
        video.setZipVideoUrl("http://media.edu-app.example/media/course/2001/v1001.zip");
        video.setVideoUrl("http://media.edu-app.example/media/course/2001/v1001.mp4");
        video.setZipAudioUrl("http://media.edu-app.example/media/course/2001/a1001.zip");
        VideoPart part = new VideoPart();
        part.setCwID(CW_ID);
        part.setCwareID(CWARE_ID);
        part.setPartID("c1");
        part.setPartName("第一章 民法");
        part.setSelCourseTitle("民法精讲");
        part.setVideoList(new ArrayList<>(Collections.singletonList(video)));
        return new ArrayList<>(Collections.singletonList(part));
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Runs the main looper until the condition holds (the engine and notifier work on threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
