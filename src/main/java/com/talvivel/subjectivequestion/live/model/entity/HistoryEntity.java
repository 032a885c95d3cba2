package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 一段观看记录: 系统时间 (秒), 视频位置 (秒), 清晰度, 倍速, 视频时长 (秒)
 */
public class HistoryEntity {
    public long startSysTime;
    public long endSysTime;
    public int startTime;
    public int endTime;
    public int difinition;
    public float speed;
    public int videoLenth;
}
