/*
 * Factory for the broadcast intents that the websocket service listens for. The group and answer
 * intents carry their payload under the one shared EXTRA_CONTENT key, while the connect intent
 * carries none.
 */
package com.obdera.webcast.websocket;

import android.content.Intent;

/**
 * 发给 websocket 服务的广播: 连接, 发送群聊消息, 提交作答.
 */
public class WebSocketIntents {
	public static final String ACTION_CONNECT = "com.app.websocketConnect";
	public static final String ACTION_GROUP = "com.app.websocketSendGroup";
	public static final String ACTION_ANSWER = "com.app.websocketSendAnswer";
	public static final String EXTRA_CONTENT = "websocketSendContent";

	public static Intent createConnectIntent() {
		return new Intent(ACTION_CONNECT);
	}

	public static Intent createGroupIntent(String msg) {
		return new Intent(ACTION_GROUP).putExtra(EXTRA_CONTENT, msg);
	}

	/**
	 * The json string is passed on unchanged and becomes the content of an answer command.
	 */
	public static Intent createAnswerIntent(String json) {
		return new Intent(ACTION_ANSWER).putExtra(EXTRA_CONTENT, json);
	}
}
