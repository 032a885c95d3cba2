// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// One public chat message of a room.
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {
    private final String userName;
    private final String avatar;
    private final String message;

    public ChatMessage(String userName, String avatar, String message) {
        this.userName = userName;
        this.avatar = avatar;
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }
}
