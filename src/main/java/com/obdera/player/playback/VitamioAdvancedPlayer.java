/*
 * Vitamio-based player that forwards video-size changes to the listener and reports type 4; all
 * else comes from the shared Vitamio wrapper.
 */
package com.obdera.player.playback;

import android.content.Context;

import io.vov.vitamio.MediaPlayer;

import com.obdera.base.common.log.LogUtil;

public class VitamioAdvancedPlayer extends BaseSoftPlayer {
    public VitamioAdvancedPlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        tag = getClass().getSimpleName();
        LogUtil.debug(tag, tag);
    }

    /**
     * The reported source is this wrapper, not the engine.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public int getType() {
        return 4;
    }
}
