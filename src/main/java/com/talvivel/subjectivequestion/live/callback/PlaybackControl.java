package com.talvivel.subjectivequestion.live.callback;

/**
 * Switches orientation and screens, schedules or cancels the controls' auto-hide, and stores the
 * danmaku status.
 */
public interface PlaybackControl {

  void cancelAutoHide();

  void switchToLandscape();

  void switchScreen();

  void scheduleAutoHide();

  void saveDanmakuStatus(String status);
  boolean switchToPortrait();
  boolean isLandscape();

}
