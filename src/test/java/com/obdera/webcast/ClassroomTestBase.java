package com.obdera.webcast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obdera.base.common.util.PropertiesUtil;
import com.obdera.framework.app.AppContext;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.vo.ItemInfo;
import com.obdera.webcast.websocket.WebSocketService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * A student enters class room1 of the in-process replacement server the way ClassroomEntry does
 * it; the teacher is a socket client of the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ClassroomTestBase {

    /** One server for all classroom tests (ServerRegistry keeps every address it is given). */
    protected static ReplacementServer server;
    private static int users;

    protected Activity host;
    protected ActivityController<MainScene> sceneController;
    protected MainScene scene;
    protected ServiceController<WebSocketService> service;
    protected Member teacher;
    protected String username;

    @Before
    public void startServer() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // a device with its storage card in
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        if (server == null) {
            server = ReplacementServer.start(0);
        }
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", server.baseUrl());
        AppConfig.teacherOnline = false;
        AppConfig.classMode = 3;
        AppConfig.restState = 0;
        AppConfig.gagState = 0;
        AppConfig.teacherMd5 = "";
        AppConfig.onlineCount = 0;
    }

    @After
    public void leave() throws Exception {
        if (teacher != null) {
            teacher.closeBlocking();
        }
        if (sceneController != null && !scene.isDestroyed()) {
            sceneController.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // the server starts the class over once it has seen everyone leave
        ItemInfo ws = ServerRegistry.pickServer(0);
        if (ws != null) {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                // room1's class, as the data names it
                Member probe = new Member(URI.create("ws://" + ws.getHost() + ":" + ws.getPort()
                        + "/?csid=1201&username=probe"));
                probe.connectBlocking();
                long wait = System.currentTimeMillis() + 2000;
                while (probe.received.isEmpty() && System.currentTimeMillis() < wait) {
                    Thread.sleep(10);
                }
                int members = probe.received.isEmpty() ? -1 : probe.received.get(0).getInt("cnum");
                probe.closeBlocking();
                if (members == 1) {
                    break;
                }
                Thread.sleep(50);
            }
        }
        PropertiesUtil.getInstance().getProperties().setProperty("host.map", "");
    }

    /** The host asks ClassroomEntry to enter; the started service and MainScene are brought up. */
    protected void enterClassroom() throws Exception {
        enterClassroom(() -> { });
    }

    /** As enterClassroom(), beforeScene running once the entry has filled the settings. */
    protected void enterClassroom(Runnable beforeScene) throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        username = "student" + (++users);
        ClassroomEntry.enter(host, "room1", username, "学生" + users);
        ShadowActivity shadow = shadowOf(host);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent serviceIntent = shadow.getNextStartedService();
        service = Robolectric.buildService(WebSocketService.class, serviceIntent).create().startCommand(0, 1);
        beforeScene.run();
        sceneController = Robolectric.buildActivity(MainScene.class, shadow.getNextStartedActivityForResult().intent);
        scene = sceneController.setup().get();
        // the class state arrives once the socket is open
        if (!scene.isFinishing()) {
            waitFor(() -> AppConfig.onlineCount > 0 || scene.isFinishing());
        }
    }

    /** The teacher enters the class. */
    protected Member teacherJoins() throws Exception {
        ItemInfo ws = ServerRegistry.pickServer(0);
        teacher = new Member(URI.create("ws://" + ws.getHost() + ":" + ws.getPort()
                + "/?role=teacher&csid=" + AppConfig.classId + "&username=t1&nickname=" + "王老师"));
        assertTrue(teacher.connectBlocking());
        return teacher;
    }

    /** Another student in the class. */
    protected Member otherStudent(String name) throws Exception {
        ItemInfo ws = ServerRegistry.pickServer(0);
        Member other = new Member(URI.create("ws://" + ws.getHost() + ":" + ws.getPort()
                + "/?csid=" + AppConfig.classId + "&username=" + name + "&nickname=" + name + "&client=0"));
        assertTrue(other.connectBlocking());
        return other;
    }

    /** Runs the main looper, its clock going on 20 ms a round, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected <T extends View> T view(int id) {
        return scene.findViewById(id);
    }

    protected androidx.fragment.app.Fragment fragmentIn(int containerId) {
        return scene.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The teacher opens page of document doc of the replacement server. */
    protected void flip(String doc, int page, int count) throws Exception {
        teacher.send("flip", new JSONObject().put("url", server.baseUrl() + "/webcast/doc/" + doc)
                .put("page_num", page).put("page_count", count).put("name", doc).toString());
    }

    /** The chat panel with its message list, as a tap on the barrage shows it. */
    protected ListView messageList() throws Exception {
        view(ResourceIds.IdResources.chatInfoTxt).performClick();
        ListView list = view(ResourceIds.IdResources.listview);
        waitFor(() -> list.isShown());
        return list;
    }

    /** The row of the message list at position, laid out. */
    protected View row(ListView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** A server path read back as bytes. */
    protected static byte[] get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static boolean shown(View v) {
        return v != null && v.isShown();
    }

    /** A class member's socket as the classroom's teacher or students have it. */
    public static class Member extends WebSocketClient {
        public final java.util.List<JSONObject> received = new java.util.concurrent.CopyOnWriteArrayList<>();

        Member(URI uri) {
            super(uri);
        }

        public void send(String cmd, String content) throws Exception {
            send(new JSONObject().put("cmd", cmd).put("content", content).toString());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
