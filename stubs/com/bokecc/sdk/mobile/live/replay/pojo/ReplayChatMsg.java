// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// One message of a recording's chat: a public chat message of the room, ordered as it was sent.
package com.bokecc.sdk.mobile.live.replay.pojo;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

public class ReplayChatMsg extends ChatMessage implements Comparable<ReplayChatMsg> {
    private final int order;

    public ReplayChatMsg(ChatMessage message, int order) {
        super(message.getUserName(), message.getAvatar(), message.getMessage());
        this.order = order;
    }

    @Override
    public int compareTo(ReplayChatMsg other) {
        return Integer.compare(order, other.order);
    }
}
