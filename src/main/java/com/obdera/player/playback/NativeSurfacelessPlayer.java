/*
 * Framework-engine variant that never attaches a display: surface and holder calls are ignored,
 * size changes are dropped, and it reports type 1.
 */
package com.obdera.player.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.base.common.log.LogUtil;

public class NativeSurfacelessPlayer extends BaseNativePlayer {
    public NativeSurfacelessPlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        tag = getClass().getSimpleName();
        LogUtil.debug(tag, tag);
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * The listener never receives onVideoSizeChanged from this player.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
