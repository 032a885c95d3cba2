package com.talvivel.subjectivequestion.live.callback;

/**
 * LiveReplayController implements this by calling SpeedControlView.adjustSpeed, with true on show
 * and false on hide.
 */
public interface LoadingCallback {

    void onShowSpeedPanel();
    void onHideSpeedPanel();

}
