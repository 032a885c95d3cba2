/*
 * Events the playback wrappers forward from their engines, each passing the wrapper itself as mp;
 * buffering progress arrives as a fraction of 1.
 */
package com.obdera.player.playback;

public interface PlayerCallback {

    void onPrepared(MediaPlayer2 mp);

    void onBufferingUpdate(MediaPlayer2 mp, float percent);

    void onInfo(MediaPlayer2 mp, int what, int extra);

    void onCompletion(MediaPlayer2 mp);

    void onVideoSizeChanged(MediaPlayer2 mp, int width, int height);

    void onSeekComplete(MediaPlayer2 mp);

    void onError(MediaPlayer2 mp, int what, int extra);
}
