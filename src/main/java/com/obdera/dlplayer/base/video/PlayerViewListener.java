/*
 * Callbacks for speed, aspect-ratio, playlist and player-switch choices; VideoPlayerView
 * implements them.
 */
package com.obdera.dlplayer.base.video;

public interface PlayerViewListener {
    boolean onSpeedSelected(float speed);

    boolean onAspectRatioSelected(int aspectRatio);

    boolean onPlayPlaylist();

    boolean onPlayerSwitched();
}
