package com.obdera.dlbizplayer.video;

/**
 * Host-side hooks the setting popup consults for the note font size, the note background and the
 * teacher's visibility.
 */
public interface PlayerControlListener {
    /**
     * 选择讲义字号 (60, 100 或 140), 返回是否接受
     */
    boolean onFontSizeSelected(int fontSize);

    boolean onNoteBackgroundSelected(boolean isDay);

    void onTeacherVisibilityChanged(boolean visible);
}
