package com.talvivel.subjectivequestion.live.callback;

/**
 * Notifications for playback starting, pausing, stopping and resuming.
 */
public interface PlaybackActions {

    void onPlayStart();
    void onPlayPause();
    void onPlayStop();
    void onPlayResume();
}
