/*
 * Replay playback callbacks: start, pause, resume and stop, plus onFinish after saving.
 */
package com.talvivel.subjectivequestion.live.model.callback;

/**
 * 回放播放状态回调
 */
public interface LiveStateListener {
    void onPlayerStart();

    void onPlayerPause();

    void onPlayerResume();

    void onPlayerStop();

    /** 保存一段播放记录之后 */
    void onFinish();
}
