/*
 * Six values fixed at construction that describe the lesson whose play position is being recorded;
 * there are no setters, so a new position needs a new object.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 正在记录播放位置的课节
 */
public class LastPlayPosition {
    private String cwareID;
    private String videoID;
    private int position;
    private String updateTime;
    private String uid;
    private String eduSubjectId;

    public LastPlayPosition(String cwareID, String videoID, int position, String updateTime, String uid, String eduSubjectId) {
        this.cwareID = cwareID;
        this.videoID = videoID;
        // position is an int, unlike the string begin times in History and GetPlayLastPosition.
        this.position = position;
        this.updateTime = updateTime;
        this.uid = uid;
        this.eduSubjectId = eduSubjectId;
    }

    public String getCwareID() {
        return cwareID;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getEduSubjectId() {
        return eduSubjectId;
    }
}
