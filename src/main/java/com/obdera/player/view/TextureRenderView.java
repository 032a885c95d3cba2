/*
 * A TextureView implementation of RenderView. When the system makes its SurfaceTexture available,
 * it wraps it in a Surface, notifies the RenderCallback, and later passes that Surface to a player
 * through setSurface. Sizing is left to MeasureHelper, which setVideoSize and setAspectRatio feed.
 * The Surface is kept until releaseHolder is called.
 */
package com.obdera.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.obdera.player.playback.MediaPlayer2;

/**
 * Renders video into a TextureView, so the frame can be read back with getBitmap().
 */
public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener, RenderView {

    private final MeasureHelper measureHelper;
    private RenderCallback renderCallback;
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        measureHelper = new MeasureHelper(this);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Negative sizes are dropped; zero still passes through to MeasureHelper.
        if (videoWidth < 0 || videoHeight < 0)
            return;
        measureHelper.setOriginalSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatioMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;
    }

    @Override
    public void clearRenderCallback() {
        renderCallback = null;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Always null: a TextureView has no SurfaceHolder, so players must be attached with
        // setSurface instead.
        return null;
    }

    @Override
    public void setSurface(MediaPlayer2 mp) {
        // Before onSurfaceTextureAvailable has run, surface is null and null is passed to the
        // player.
        mp.setSurface(surface);
    }

    @Override
    public void releaseHolder() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (renderCallback != null)
            renderCallback.onSurfaceCreated(this, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // The format argument is always passed as 0.
        if (renderCallback != null)
            renderCallback.onSurfaceChanged(this, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (renderCallback != null)
            renderCallback.onSurfaceDestroyed(this);
        // Returning true lets the TextureView release the SurfaceTexture itself; the wrapping
        // Surface is left for releaseHolder.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measured dimensions come from MeasureHelper instead of the view's default
        // measurement.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }
}
