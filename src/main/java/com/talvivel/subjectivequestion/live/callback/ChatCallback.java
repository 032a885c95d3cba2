package com.talvivel.subjectivequestion.live.callback;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

import java.util.ArrayList;

/**
 * Receives live chat messages, chat history, and the stream's start and end.
 */
public interface ChatCallback {

	void onChatMessage(ChatMessage message);

	void onChatHistory(ArrayList<ChatMessage> history);

	void onStreamEnd(boolean isLive);

	void onStreamStart();

}
