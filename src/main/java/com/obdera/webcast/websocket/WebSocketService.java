/*
 * Service that owns one websocket client and is driven by local broadcasts. Group and answer
 * broadcasts are wrapped in a cmd/content JSON envelope and sent only while the socket is open.
 * Every incoming frame is parsed into a GroupMsg and broadcast again. A missing server, or a close
 * not caused by onDestroy, broadcasts socket_connect_outTimes.
 */
package com.obdera.webcast.websocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.google.gson.Gson;
import com.obdera.webcast.ServerRegistry;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.vo.ItemInfo;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * 课堂 websocket 服务(action com.app.websocketServer): 收到连接广播后连上 ServerRegistry 的第一台服务器,
 * 把群聊消息和作答发出去, 每条收到的消息以 com.app.websocketReceive 广播出去;
 * 连不上或连接断开时广播 socket_connect_outTimes.
 */
public class WebSocketService extends Service {

	private static final String TAG = "WebSocketService";
	private final Gson gson = new Gson();
	private WebSocketClient client;
	/**
	 * Set in onDestroy so that the close triggered there does not send the timeout broadcast.
	 */
	private boolean stopped;

	private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String content = intent.getStringExtra(WebSocketIntents.EXTRA_CONTENT);
			try {
				if (WebSocketIntents.ACTION_CONNECT.equals(action)) {
					connect();
				} else if (WebSocketIntents.ACTION_GROUP.equals(action)) {
					// Chat text is wrapped as a msg object, and that JSON string becomes the
					// content of the chat command.
					send("chat", new JSONObject().put("msg", content).toString());
				} else if (WebSocketIntents.ACTION_ANSWER.equals(action)) {
					send("answer", content);
				}
			} catch (JSONException e) {
				Log.w(TAG, e);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(WebSocketIntents.ACTION_CONNECT);
		filter.addAction(WebSocketIntents.ACTION_GROUP);
		filter.addAction(WebSocketIntents.ACTION_ANSWER);
		// RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
		registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 连接在 MainScene 发出连接广播、注册好接收者之后才建立
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopped = true;
		unregisterReceiver(commandReceiver);
		if (client != null) {
			client.close();
			client = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void connect() {
		// A client that exists and is not closed, whether still opening or already open, turns a
		// repeated connect broadcast into a no-op.
		if (client != null && !client.isClosed()) {
			return;
		}
		ItemInfo server = ServerRegistry.pickServer(0);
		if (server == null) {
			sendBroadcast(new Intent("socket_connect_outTimes"));
			return;
		}
		// The server's ws URL gets path "/" plus csid, username, nickname and client=1 query
		// parameters, taken from AppConfig at connect time.
		URI uri = URI.create(Uri.parse(ServerRegistry.buildWsUrl(server)).buildUpon().path("/")
				.appendQueryParameter("csid", AppConfig.classId)
				.appendQueryParameter("username", AppConfig.username)
				.appendQueryParameter("nickname", AppConfig.userNickname)
				.appendQueryParameter("client", "1").build().toString());
		client = new WebSocketClient(uri, new Draft_6455(), null, AppConfig.connectTimeout) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				Log.i(TAG, "connected " + getURI());
			}

			@Override
			public void onMessage(String message) {
				// Each frame becomes a GroupMsg, which is put as a Serializable into a Bundle
				// under websocketContent; the bundle is sent under the extra websocketMsg.
				GroupMsg msg = gson.fromJson(message, GroupMsg.class);
				Bundle bundle = new Bundle();
				bundle.putString("webscoketType", "websokcetReceiver");
				bundle.putSerializable("websocketContent", msg);
				Intent intent = new Intent("com.app.websocketReceive");
				intent.putExtra("websocketMsg", bundle);
				sendBroadcast(intent);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Log.i(TAG, "closed " + code + " " + reason);
				// Closes after onDestroy stay silent, and any other close, remote or local,
				// signals a timeout to listeners.
				if (!stopped) {
					sendBroadcast(new Intent("socket_connect_outTimes"));
				}
			}

			@Override
			public void onError(Exception ex) {
				Log.w(TAG, ex);
			}
		};
		// The heartbeat interval from AppConfig sets the library's lost-connection check period.
		client.setConnectionLostTimeout(AppConfig.heartbeatInterval);
		client.connect();
	}

	private void send(String cmd, String content) throws JSONException {
		// While there is no open connection, messages are dropped rather than queued.
		if (client == null || !client.isOpen()) {
			Log.w(TAG, "not connected, " + cmd + " dropped");
			return;
		}
		// An answer goes out as cmd "answer" with the answer JSON nested as a string in content.
		client.send(new JSONObject().put("cmd", cmd).put("content", content).toString());
	}
}
