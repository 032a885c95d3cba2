package com.talvivel.subjectivequestion.live.callback;

/**
 * Used by LiveReplayController's full-screen and portrait buttons to switch screens and toggle
 * orientation.
 */
public interface PlayerControl {

    void switchToLandscape();

    boolean switchToPortrait();

    boolean isLandscape();

    void switchScreen();

}
