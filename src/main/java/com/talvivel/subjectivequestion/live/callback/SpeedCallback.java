package com.talvivel.subjectivequestion.live.callback;

/**
 * LiveReplayController implements this by calling SpeedControlView.adjustSpeed, with true on speed
 * up and false on speed down.
 */
public interface SpeedCallback {

    void onSpeedUp();
    void onSpeedDown();

}
