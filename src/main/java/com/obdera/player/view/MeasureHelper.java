/*
 * Computes the pixel size a video view should take from the parent's measure specs, the video's
 * own size, its rotation and an aspect-ratio mode. A caller sets size, rotation and mode, calls
 * doMeasure from onMeasure, then reads the pair stored by that call. In fill mode, or until both
 * video sides are positive, the result is the size derived from the specs alone.
 */
package com.obdera.player.view;

import android.view.View;

import com.obdera.base.common.log.LogUtil;

import java.lang.ref.WeakReference;

public final class MeasureHelper {
    // aspect ratio modes
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_ASPECT_CROP_PARENT = 1;
    private static final int AR_ASPECT_WRAP_CONTENT = 2;
    private static final int AR_ASPECT_FILL_PARENT = 3;
    private static final int AR_16_9_FIT_PARENT = 4;
    private static final int AR_4_3_FIT_PARENT = 5;

    private WeakReference<View> viewRef;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Any value other than the mode constants falls into the default branch of both switches, so
     * it behaves as fit-parent.
     */
    private int aspectMode = AR_ASPECT_FIT_PARENT;

    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setOriginalSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoRotation(int rotation){
        videoRotation = rotation;
    }

    public void doMeasure(int widthSpec, int heightSpec) {

        int w = widthSpec;
        int h = heightSpec;

        // A quarter turn swaps the specs, so the size is worked out in the video's unrotated
        // orientation.
        if(videoRotation == 90 || videoRotation == 270){
            w = heightSpec;
            h = widthSpec;
        }

        // getDefaultSize uses the spec's size for AT_MOST and EXACTLY, and the video size only for
        // UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, w);
        int height = View.getDefaultSize(videoHeight, h);

        // fill mode keeps the parent's size and ignores the video's aspect ratio
        if (aspectMode != AR_ASPECT_FILL_PARENT && videoWidth > 0 && videoHeight > 0) {

            LogUtil.log("MeasureHelper","doMeasure size: " + width + "-" + height);
            // Both video sides are positive here, so the ratio below never divides by zero.
            float videoAR = 0;
            switch (aspectMode) {
                case AR_4_3_FIT_PARENT:
                    videoAR = 4f / 3f;
                    if(videoRotation == 90 || videoRotation == 270){
                        videoAR = 3f/4f;
                    }
                    break;
                case AR_16_9_FIT_PARENT:
                    videoAR = 16f / 9f;
                    if(videoRotation == 90 || videoRotation == 270){
                        videoAR = 9f/16f;
                    }
                    break;
                default:
                    videoAR = (float) videoWidth / (float) videoHeight;
                    break;
            }

            float viewAR = (float) width / (float) height;
            // True when the video is wider than the view: a 1000x1000 view and a 1920x1080 video
            // give 1.78 against 1.0.
            boolean fitHorizontal = videoAR > viewAR;

            switch (aspectMode) {
                case AR_ASPECT_CROP_PARENT:
                    if (fitHorizontal) {
                        // Crop grows the other side so the box covers the view and overflows it:
                        // the example gives 1777x1000.
                        width = (int) ((float) height * videoAR);
                    } else {
                        height = (int) ((float) width / videoAR);
                    }
                    break;
                case AR_ASPECT_WRAP_CONTENT:
                    if (fitHorizontal) {
                        // Wrap also caps the fitted side at the video's own pixels, so a small
                        // video is not scaled up.
                        width = Math.min(videoWidth, width);
                        height = (int) ((float) width / videoAR);
                    } else {
                        height = Math.min(videoHeight, height);
                        width = (int) ((float) height * videoAR);
                    }
                    break;
                default:
                    if (fitHorizontal) {// video is wider than the view
                        // Fit shrinks the other side so the whole video shows: 1000 / 1.7778
                        // truncates to 562, giving 1000x562.
                        height = (int) ((float) width / videoAR);
                    } else {
                        width = (int) ((float) height * videoAR);
                    }
                    break;
            }
        }

        measuredWidth = width;
        measuredHeight = height;

        LogUtil.log("MeasureHelper","original size: " + videoWidth + "-" + videoHeight
                + "\nchanged view size: " + width + "-" + height);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setAspectRatioMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }
}
