package com.talvivel.subjectivequestion.live.callback;

public interface SeekCallback {

  /**
   * Asks the listener to move playback to the given position.
   */
  void onSeekTo(int position);

}
