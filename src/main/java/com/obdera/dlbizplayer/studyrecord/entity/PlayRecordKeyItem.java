/*
 * Holds one playback position record in one of two forms: eleven separate fields, or a uid plus a
 * JSON string. Each constructor fills a different set of fields; only uid is shared. Only
 * playRecordJson has a setter, so the other fields keep their constructor values.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

/**
 * 播放记录（断点）；上传时只带 uid 和 history JSON
 */
public class PlayRecordKeyItem {

    private String uid;
    private String videoId;
    private String cwareId;
    private String updateTime;
    private String nextBeginTime;
    private String cwareUrl;
    private String synStatus;
    private String eduSubjectID;
    private String videoName;
    private String cwareName;
    private String cwId;
    /**
     * Null after the eleven-field constructor until setPlayRecordJson fills it, so one object can
     * carry both forms.
     */
    private String playRecordJson;

    /**
     * Leaves playRecordJson null; every other field takes the argument as given, and a null
     * argument stays null.
     */
    public PlayRecordKeyItem(String uid, String videoId, String cwareId, String updateTime, String nextBeginTime, String cwareUrl, String synStatus, String eduSubjectID, String videoName, String cwareName, String cwId) {
        this.uid = uid;
        this.videoId = videoId;
        this.cwareId = cwareId;
        this.updateTime = updateTime;
        this.nextBeginTime = nextBeginTime;
        this.cwareUrl = cwareUrl;
        this.synStatus = synStatus;
        this.eduSubjectID = eduSubjectID;
        this.videoName = videoName;
        this.cwareName = cwareName;
        this.cwId = cwId;
    }

    /**
     * Leaves every field but uid and playRecordJson null, so getVideoId, getCwareId and the other
     * field getters return null on an object built here.
     */
    public PlayRecordKeyItem(String uid, String playRecordJson) {
        this.uid = uid;
        this.playRecordJson = playRecordJson;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getNextBeginTime() {
        return nextBeginTime;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public String getSynStatus() {
        return synStatus;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCwareName() {
        return cwareName;
    }

    public String getCwId() {
        return cwId;
    }

    public String getPlayRecordJson() {
        return playRecordJson;
    }

    public void setPlayRecordJson(String playRecordJson) {
        this.playRecordJson = playRecordJson;
    }
}
