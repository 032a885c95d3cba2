/*
 * A SurfaceView that sizes itself through a MeasureHelper and hands its SurfaceHolder to a player.
 * It registers as its holder's callback, keeps the holder from surfaceCreated until releaseHolder,
 * and forwards each surface event to the RenderCallback when one is set. Size and aspect-mode
 * setters update the helper and call requestLayout, so the next onMeasure uses the new values.
 */
package com.obdera.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.base.common.log.LogUtil;
import com.obdera.player.playback.MediaPlayer2;

public class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback, RenderView {

    private MeasureHelper measureHelper;
    private RenderCallback renderCallback;
    private SurfaceHolder holder;

    public SurfaceRenderView(Context context) {
        super(context);
        initView();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        getHolder().addCallback(this);

        measureHelper = new MeasureHelper(this);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Negative sizes are ignored; zero passes through, and the helper then keeps the
        // spec-derived size.
        if (videoWidth < 0 || videoHeight < 0)
            return;

        // Before surfaceCreated there is no holder, so only the measured size changes;
        // setFixedSize sets the surface buffer to the video's pixels.
        if (holder != null)
            holder.setFixedSize(videoWidth, videoHeight);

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
        return holder;
    }

    public Surface getSurface() {
        // Null before surfaceCreated and after releaseHolder.
        if (holder != null)
            return getSurfaceHolder().getSurface();

        return null;
    }

    @Override
    public void setSurface(MediaPlayer2 mp) {
        // Dereferences holder, so call only between surfaceCreated and releaseHolder.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mp.setDisplay(getSurfaceHolder());
    }

    @Override
    public void releaseHolder() {
        holder = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.log("SurfaceRenderView", "surfaceCreated");
        // surfaceDestroyed leaves this field set; only releaseHolder clears it.
        this.holder = holder;

        // Width and height are passed as zero; the real size arrives with surfaceChanged.
        if (renderCallback != null)
            renderCallback.onSurfaceCreated(this,0,0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.log("SurfaceRenderView", "surfaceChanged " + width + "-" + height);
        if (renderCallback != null)
            renderCallback.onSurfaceChanged(this,  format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.log("SurfaceRenderView", "surfaceDestroyed");
        if (renderCallback != null)
            renderCallback.onSurfaceDestroyed(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }
}
