/*
 * Holds one watch segment of an upload as five string fields, each set and read unchanged. Nothing
 * here parses the time values or p1, p2 and sp, so their format is whatever the filler supplies.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 一段观看记录 (上传时的 timebase 项)
 */
public class RecordTips {
    private String p1;
    private String p2;
    private String sp;
    private String timeStart;
    private String timeEnd;

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}
