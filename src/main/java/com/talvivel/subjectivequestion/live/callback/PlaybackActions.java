package com.talvivel.subjectivequestion.live.callback;

/**
 * Notifications from the barrage bar: input starting and ending, danmaku shown and hidden.
 */
public interface PlaybackActions {

    void onInputStarted();
    void onInputEnded();
    void onShowDanmaku();
    void onHideDanmaku();
}
