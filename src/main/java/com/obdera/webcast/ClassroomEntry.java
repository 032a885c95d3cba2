/*
 * Runs one asynchronous round trip: enter returns at once, and every change happens later inside
 * the response handler. The reply is applied only when its state is 1 and each key read before a
 * given step is present. The steps run in a fixed order: session and AppConfig fields, then the
 * server registry, then the service, then MainScene, so all shared state is set before anything
 * that starts from it. Each failure path ends in a toast and starts no screen.
 */
package com.obdera.webcast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.webcast.activity.MainScene;
import com.obdera.webcast.c.AppConfig;
import com.obdera.webcast.c.UrlConfig;
import com.obdera.webcast.e.MessageSender;
import com.obdera.webcast.vo.ItemInfo;
import com.obdera.webcast.vo.NetworkQuality;
import com.obdera.webcast.vo.StudentInfo;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 进入课堂的示例: 向课堂服务器取课程信息, 填好 AppConfig 和 SessionState, 登记 websocket 服务器,
 * 启动 websocket 服务和 MainScene (结果码: -1 正常退出, 4 网络异常, 5 socket 超时).
 */
public class ClassroomEntry {

	/**
	 * Request code passed to startActivityForResult; the calling activity's onActivityResult
	 * matches on it to read MainScene's result code.
	 */
	public static final int REQUEST_CLASSROOM = 1;

	public static void enter(final Activity from, String roomId, final String username, final String nickname) {
		// appendQueryParameter encodes each value, so ids and names with spaces or non-ASCII text
		// reach the server intact.
		String url = Uri.parse(UrlConfig.zbCourseInfoUrl).buildUpon().appendQueryParameter("roomId", roomId)
				.appendQueryParameter("username", username).appendQueryParameter("nickname", nickname)
				.build().toString();
		MessageSender.sendWithHandler(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject info) {
				try {
					// A missing or non-numeric state throws JSONException and shows the wrong-info
					// toast from the catch, not the not-found toast.
					if (info.getInt("state") != 1) {
						ToastUtil.showMessage(from, "没有找到这个课堂");
						return;
					}
					StudentInfo room = new StudentInfo();
					room.className = info.getString("className");
					room.teacher = info.getString("teacher");
					room.description = info.getString("description");
					room.avatarUrl = info.getString("avatar");
					SessionState.getInstance().setRoom(room);
					AppConfig.username = username;
					AppConfig.userNickname = nickname;
					AppConfig.classId = info.getString("classId");
					AppConfig.cookie = info.getString("cookie");
					// 还没有打开的文档, 由老师翻页时载入
					AppConfig.docUrl = "";
					// Page numbers start at 1, the same base as FlipMsg's page_num.
					AppConfig.docPage = 1;
					JSONObject line = info.getJSONObject("line");
					AppConfig.currentLine = new NetworkQuality(line.getString("name"), line.getString("key"),
							line.getString("cdnType"), line.getString("host"));
					// The key is kept twice: here on its own and inside currentLine.
					AppConfig.currentLineKey = line.getString("key");
					JSONObject ws = info.getJSONObject("ws");
					// Added before startService below, so the server is already in the registry
					// when the service starts.
					ServerRegistry.addServer(new ItemInfo(ws.getString("host"), ws.getInt("port")));
					// setPackage turns the action into an intent that only this app can match; the
					// platform rejects implicit service intents on newer releases.
					from.startService(new Intent("com.app.websocketServer").setPackage(from.getPackageName()));
					// Any result MainScene sets comes back to the calling activity under
					// REQUEST_CLASSROOM.
					from.startActivityForResult(new Intent(from, MainScene.class), REQUEST_CLASSROOM);
				} catch (JSONException e) {
					ToastUtil.showMessage(from, "课堂信息有误");
				}
			}

			// The two onFailure overloads cover a plain-text error body and a JSON one; both show
			// the same network message.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showMessage(from, "当前网络不可用，请检查网络连接情况！");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtil.showMessage(from, "当前网络不可用，请检查网络连接情况！");
			}
		});
	}
}
