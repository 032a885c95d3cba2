/*
 * Carries one study record waiting for upload. Its ids and record JSON are final and set once by
 * the constructor, while time stays null until setTime is called.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

/**
 * 一条待上传的学习记录
 */
public class RecordKeyItem {

    private final String guid;
    private final String uid;
    private final String cwareId;
    private final String videoId;
    private final String recordJson;
    private String time;

    public RecordKeyItem(String guid, String uid, String cwareId, String videoId, String recordJson) {
        this.guid = guid;
        this.uid = uid;
        this.cwareId = cwareId;
        this.videoId = videoId;
        this.recordJson = recordJson;
    }

    /**
     * The only mutable field; it can be set or replaced at any time after construction.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getGuid() {
        return guid;
    }

    public String getUid() {
        return uid;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getRecordJson() {
        return recordJson;
    }

    @Override
    public String toString() {
        // Leaves out recordJson, so a logged item shows only its ids and time.
        return "RecordKeyItem{guid=" + guid + ", uid=" + uid + ", cwareId=" + cwareId + ", videoId=" + videoId
                + ", time=" + time + "}";
    }
}
