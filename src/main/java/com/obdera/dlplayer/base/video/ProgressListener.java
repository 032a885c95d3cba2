/*
 * Callbacks for a progress refresh and a play toggle; VideoPlayerView implements them.
 */
package com.obdera.dlplayer.base.video;

public interface ProgressListener {
    boolean onProgressUpdate();
    boolean onPlayToggled();
}
