package com.talvivel.subjectivequestion.live.callback;

/**
 * Commands a player and reports whether it is playing and can seek.
 */
public interface PlaybackControl {

  void startPlayback();

  void pausePlayback();

  void stopPlayback();

  void releasePlayer();

  void showMessage(String text);
  boolean isSeekable();
  boolean isPlaying();

}
