/*
 * Describes one video inside an upload of watch records: the ids naming the cware, video and
 * device, a start and end range, a zbType value, and the list of RecordTips segments for that
 * video. Every value is a string or list set through setters with no parsing or checks, so the
 * caller decides the format of each field.
 */
package com.talvivel.subjectivequestion.live.model.entity;

import java.util.List;

/**
 * 上传记录中的一个视频
 */
public class RecordCware {
    private String cwareID;
    private String videoID;
    private String deviceID;
    private String rangeStart;
    private String rangeEnd;
    private String zbType;
    /**
     * The setter stores the caller's list reference, so later changes to that list show up here
     * too.
     */
    private List<RecordTips> recordTipses;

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

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(String rangeStart) {
        this.rangeStart = rangeStart;
    }

    public String getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(String rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setZbType(String zbType) {
        this.zbType = zbType;
    }

    public List<RecordTips> getRecordTipses() {
        return recordTipses;
    }

    public void setRecordTipses(List<RecordTips> recordTipses) {
        this.recordTipses = recordTipses;
    }
}
