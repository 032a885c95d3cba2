// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The live room client. Login asks the video cloud (the replacement server, through the settings'
// host mapping) for the room given by the login info, its description and template; the room's
// stream is read by the registered DWLivePlayer; public chat is kept per room for as long as the
// process runs and is sent back to the room's listener. Callbacks arrive on the main thread.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.obdera.framework.app.config.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWLive {
    public enum PlayStatus {
        PLAYING, PREPARING
    }

    /** Every room streams on a main and a backup line. */
    private static final int LINES = 2;
    private static final Map<String, ArrayList<ChatMessage>> ROOM_CHATS = new HashMap<>();
    private static DWLive instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private RoomInfo roomInfo;
    private DWLivePlayer player;
    private DWLiveListener listener;
    private DocView docView;
    private int line;
    /** Set from start() until stop(): a second start() only hands over the surface. */
    private boolean streaming;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveLoginListener l = loginListener;
        final LoginInfo info = loginInfo;
        new Thread(() -> {
            boolean given = info != null && !TextUtils.isEmpty(info.getRoomId()) && !TextUtils.isEmpty(info.getUserId());
            final JSONObject room = given ? room(info.getUserId(), info.getRoomId()) : null;
            main.post(() -> {
                if (room == null) {
                    roomInfo = null;
                    l.onException(new DWLiveException(given ? "登录失败：直播间不存在" : "登录失败：缺少直播间或用户信息"));
                    return;
                }
                roomInfo = new RoomInfo(room.optString("desc"));
                line = 0;
                l.onLogin(new TemplateInfo(room.optString("template")), new Viewer(), roomInfo, new PublishInfo());
            });
        }).start();
    }

    /** The cloud's room (desc, template) of the user, or null when the cloud has none or can't be reached. */
    public static JSONObject room(String userId, String roomId) {
        try {
            URL url = new URL(UrlConfig.mapHost("http://live.cc.example/cc/room?userid=" + URLEncoder.encode(userId, "UTF-8")
                    + "&roomid=" + URLEncoder.encode(roomId, "UTF-8")));
            try (InputStream in = url.openStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setDWLivePlayer(DWLivePlayer player) {
        this.player = player;
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        this.listener = listener;
    }

    public void setDWLivePlayDocView(DocView docView) {
        this.docView = docView;
    }

    /** Opens the room: lines, chat history and status, then the stream on the current line. */
    public void start(Surface surface) {
        final DWLiveListener l = listener;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
        if (l == null || streaming) {
            return;
        }
        if (roomInfo == null) {
            main.post(() -> l.onException(new DWLiveException("未登录直播间")));
            return;
        }
        streaming = true;
        final ArrayList<ChatMessage> history = new ArrayList<>(chats());
        main.post(() -> {
            List<QualityInfo> qualities = new ArrayList<>();
            for (int i = 0; i < LINES; i++) {
                qualities.add(new QualityInfo());
            }
            l.onInitFinished(LINES, qualities);
            l.onHistoryChatMessage(history);
            l.onLiveStatus(PlayStatus.PLAYING);
            if (player != null && streaming) {
                player.open(streamUrl(), this);
            }
        });
    }

    public void changePlaySource(int index) {
        if (index < 0 || index >= LINES) {
            return;
        }
        line = index;
        if (roomInfo != null && player != null) {
            player.open(streamUrl(), this);
        }
    }

    public void stop() {
        streaming = false;
        if (player != null) {
            player.close();
        }
    }

    public void onDestroy() {
        stop();
        player = null;
        listener = null;
        docView = null;
        roomInfo = null;
        loginInfo = null;
        loginListener = null;
    }

    public void sendPublicChatMsg(String msg) {
        final DWLiveListener l = listener;
        if (roomInfo == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final ChatMessage message = new ChatMessage(loginInfo.getViewerName(), "", msg);
        chats().add(message);
        if (l != null) {
            main.post(() -> l.onPublicChatMessage(message));
        }
    }

    void onStreamStarted() {
        final DWLiveListener l = listener;
        if (l != null) {
            main.post(l::onStreamStart);
        }
    }

    /** A stream that played to its end means the class is over; one that can't be read has not begun. */
    void onStreamEnded(final boolean ended) {
        final DWLiveListener l = listener;
        if (l != null) {
            main.post(() -> l.onStreamEnd(ended));
        }
    }

    private ArrayList<ChatMessage> chats() {
        return chatsOf(loginInfo.getRoomId());
    }

    /** The room's public chat so far; a replay of the room carries it (DWLiveReplay). */
    public static synchronized ArrayList<ChatMessage> chatsOf(String roomId) {
        ArrayList<ChatMessage> list = ROOM_CHATS.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            ROOM_CHATS.put(roomId, list);
        }
        return list;
    }

    private String streamUrl() {
        return "http://live.cc.example/" + loginInfo.getUserId() + "/" + loginInfo.getRoomId()
                + "/line" + (line + 1) + ".m3u8";
    }
}
