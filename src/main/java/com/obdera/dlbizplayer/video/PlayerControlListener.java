package com.obdera.dlbizplayer.video;

/**
 * Host-side hooks the player consults for playability, switching and orientation.
 */
public interface PlayerControlListener {
    /**
     * 列表播放时判断是否可播放
     */
    boolean isPlayable(int playerItemIndex);

    boolean canSwitch(boolean next);

    void onOrientationChanged(boolean land);
}
