// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The replay client: login opens the recording given by the login info, which the registered
// DWReplayPlayer then plays; its description, template and chat are its room's (DWLive). Callbacks
// arrive on the main thread.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import org.json.JSONObject;

import java.util.TreeSet;

public class DWLiveReplay {
    private static DWLiveReplay instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private RoomInfo roomInfo;
    private DWLiveReplayListener listener;
    private ReplayErrorListener errorListener;
    private DWReplayPlayer player;
    private DocView docView;
    private float speed = 1.0f;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener l = loginListener;
        final ReplayLoginInfo info = loginInfo;
        new Thread(() -> {
            boolean given = info != null && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getRoomId())
                    && !TextUtils.isEmpty(info.getRecordId());
            final JSONObject room = given ? DWLive.room(info.getUserId(), info.getRoomId()) : null;
            main.post(() -> {
                if (room == null) {
                    roomInfo = null;
                    l.onException(new DWLiveException(given ? "登录失败：回放不存在" : "登录失败：缺少回放信息"));
                    return;
                }
                roomInfo = new RoomInfo(room.optString("desc"));
                l.onLogin(new TemplateInfo(room.optString("template")));
            });
        }).start();
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context) {
        this.listener = listener;
    }

    public void setReplayPlayer(DWReplayPlayer player) {
        this.player = player;
    }

    public void setReplayErrorListener(ReplayErrorListener listener) {
        errorListener = listener;
    }

    public void setReplayDocView(DocView docView) {
        this.docView = docView;
    }

    public void start() {
        final DWLiveReplayListener l = listener;
        if (roomInfo == null) {
            if (l != null) {
                main.post(() -> l.onException(new DWLiveException("未登录回放")));
            }
            return;
        }
        if (l != null) {
            final TreeSet<ReplayChatMsg> chat = new TreeSet<>();
            for (ChatMessage message : DWLive.chatsOf(loginInfo.getRoomId())) {
                chat.add(new ReplayChatMsg(message, chat.size()));
            }
            main.post(() -> l.onChatMessage(chat));
        }
        if (player != null) {
            player.setSpeed(speed);
            player.start("http://replay.cc.example/" + loginInfo.getUserId() + "/" + loginInfo.getRoomId()
                    + "/" + loginInfo.getLiveId() + "/" + loginInfo.getRecordId() + ".mp4");
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void onDestroy() {
        stop();
        player = null;
        listener = null;
        errorListener = null;
        docView = null;
        roomInfo = null;
        loginInfo = null;
        loginListener = null;
        speed = 1.0f;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }
}
