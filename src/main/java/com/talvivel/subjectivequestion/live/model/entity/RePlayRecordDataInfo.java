/*
 * Keeps the current replay lesson's cware, video and subject ids in one lazily created shared
 * instance. Values stay until they are overwritten, so each setter replaces whatever the previous
 * lesson left behind.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 当前回放课节 (从课节列表带到回放页面)
 */
public class RePlayRecordDataInfo {
    private static RePlayRecordDataInfo instance;
    private String cwareID;
    private String videoID;
    private String eduSubjectId;

    /**
     * Synchronized so concurrent first calls still create only one instance; later calls return
     * that same object.
     */
    public static synchronized RePlayRecordDataInfo getInstances() {
        if (instance == null) {
            instance = new RePlayRecordDataInfo();
        }
        return instance;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getEduSubjectId() {
        return eduSubjectId;
    }

    public void setEduSubjectId(String eduSubjectId) {
        this.eduSubjectId = eduSubjectId;
    }
}
