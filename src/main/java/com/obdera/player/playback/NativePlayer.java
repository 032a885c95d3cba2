/*
 * Framework-engine variant that shows video. It attaches surfaces or surface holders to the
 * current engine, forwards video-size changes to the listener and reports type 3.
 */
package com.obdera.player.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.base.common.log.LogUtil;

public class NativePlayer extends BaseNativePlayer {

    public NativePlayer(Context context, PlayerCallback listener) {
        super(context, listener);
        tag = getClass().getSimpleName();
        LogUtil.debug(tag, tag);
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            this.surface = surface;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "setDisplay: " + e.toString());
            onError(mediaPlayer, 1, 10004);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
            // A null holder leaves the stored surface as it was.
            if (holder != null) {
                surface = holder.getSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "setDisplay: " + e.toString());
            onError(mediaPlayer, 1, 10004);
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onVideoSizeChanged(this, width, height);
    }
}
