/*
 * Vitamio-based player that reports type 2 and, unlike the advanced variant, drops video-size
 * changes, so the listener never receives them.
 */
package com.obdera.player.playback;

import android.content.Context;

import io.vov.vitamio.MediaPlayer;

import com.obdera.base.common.log.LogUtil;

public class VitamioDefaultPlayer extends BaseSoftPlayer {
    public VitamioDefaultPlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        tag = getClass().getSimpleName();
        LogUtil.debug(tag, tag);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Width and height are discarded.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
}
