package com.talvivel.subjectivequestion.live.callback;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

import java.util.ArrayList;

/**
 * Receives live chat messages, chat history, and events that enable or clear chat.
 */
public interface ChatCallback {

	void onChatMessage(ChatMessage message);

	void onChatHistory(ArrayList<ChatMessage> history);

	void onChatEnabled(boolean enabled);

	void onChatCleared();

}
