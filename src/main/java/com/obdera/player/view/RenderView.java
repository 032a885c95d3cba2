/*
 * Contract for views that display video: callers pass in the video size, aspect mode and rotation.
 * Implementations report their surface's creation, size change and destruction through
 * RenderCallback.
 */
package com.obdera.player.view;

import android.view.SurfaceHolder;
import android.view.View;

import com.obdera.player.playback.MediaPlayer2;

/**
 * 视频渲染视图
 */
public interface RenderView {

    void setVideoSize(int videoWidth, int videoHeight);

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void setRenderCallback(RenderCallback callback);

    void clearRenderCallback();

    SurfaceHolder getSurfaceHolder();

    /**
     * Hands this view's current surface to the given player.
     */
    void setSurface(MediaPlayer2 mp);

    void releaseHolder();

    View getView();

    interface RenderCallback {

        void onSurfaceCreated(RenderView view, int width, int height);

        void onSurfaceChanged(RenderView view, int format, int width, int height);

        void onSurfaceDestroyed(RenderView view);
    }
}
