// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The room a login opened.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
    private final String desc;

    public RoomInfo(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
