package com.obdera.dlbizplayer.studyrecord;

/**
 * Description : 获取进度的来源
 */
public interface ProgressSource {
    /**
     * 获取播放速度
     */
    float getSpeed();

    /**
     * 获取当前时间
     */
    long getTime();
}
