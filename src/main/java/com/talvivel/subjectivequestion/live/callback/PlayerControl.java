package com.talvivel.subjectivequestion.live.callback;

/**
 * Used by LiveReplayController's full-screen and portrait buttons to switch screens and toggle
 * playback.
 */
public interface PlayerControl {

    void play();

    boolean pause();

    boolean isPlaying();

    void switchScreen();

}
