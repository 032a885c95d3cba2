/*
 * Supplies the current playback time as a long, read on demand.
 */
package com.talvivel.subjectivequestion.live.callback;

/**
 * 播放时间提供者
 */
public interface TimeProvider {
    long currentTime();
}
