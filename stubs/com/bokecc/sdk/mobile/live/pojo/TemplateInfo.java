// Stand-in for the video-cloud live SDK (com.bokecc.sdk.mobile.live), which no registry serves.
// The room's layout template: "1", "2", "3", "6" video only, "4", "5" video and document.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
    private final String type;

    public TemplateInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
