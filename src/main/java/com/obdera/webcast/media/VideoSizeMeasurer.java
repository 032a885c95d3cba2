/*
 * Works out the size a video view should report from Android measure specs, the video's pixel
 * size, its sample aspect ratio, its rotation and an aspect-ratio mode. Callers set these inputs,
 * call measure with the specs from onMeasure, then read getMeasuredWidth and getMeasuredHeight.
 * For a rotation of 90 or 270 the specs are swapped first, so every later step works in the
 * video's own orientation. The mode and the sample ratio only matter when both specs are AT_MOST.
 * The other spec combinations fit the raw video size using integer arithmetic.
 */
package com.obdera.webcast.media;

import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample (pixel) aspect ratio; it is applied only when both numerator and denominator are
     * positive.
     */
    private int sarNum;
    private int sarDen;
    private int videoRotation;

    // 0: fit parent, 1: fill parent, 2: wrap content, 3: keep measure specs, 4: 16:9, 5: 4:3
    private int aspectRatioMode = 0;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Held weakly, so the measurer does not keep the view alive.
     */
    private WeakReference<View> viewRef;

    public VideoSizeMeasurer(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setSampleAspectRatio(int num, int den) {
        this.sarNum = num;
        this.sarDen = den;
    }

    public void setVideoRotation(int videoRotationDegrees) {
        this.videoRotation = videoRotationDegrees;
    }

    public void measure(int measureSpecWidth, int measureSpecHeight) {
        // Swapping the specs for a sideways video means a portrait slot is matched against the
        // video's landscape frame.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = measureSpecWidth;
            measureSpecWidth = measureSpecHeight;
            measureSpecHeight = tempSpec;
        }

        // getDefaultSize gives the video size for UNSPECIFIED and the spec size for AT_MOST or
        // EXACTLY; these are the fallback results.
        int width = View.getDefaultSize(videoWidth, measureSpecWidth);
        int height = View.getDefaultSize(videoHeight, measureSpecHeight);

        if (aspectRatioMode == 3) {
            // the measure specs are passed on unchanged
            measuredWidth = measureSpecWidth;
            measuredHeight = measureSpecHeight;
            return;
        }

        // Without a known video size no ratio can be formed, so the default sizes stand.
        if (videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }

        int widthSpecMode = MeasureSpec.getMode(measureSpecWidth);
        int widthSpecSize = MeasureSpec.getSize(measureSpecWidth);
        int heightSpecMode = MeasureSpec.getMode(measureSpecHeight);
        int heightSpecSize = MeasureSpec.getSize(measureSpecHeight);

        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
            float displayAspectRatio = 0f;

            switch (aspectRatioMode) {
                case 4:
                    // A rotated video forces the portrait form of the fixed ratio.
                    displayAspectRatio = (videoRotation == 90 || videoRotation == 270) ? (9.0f / 16.0f) : (16.0f / 9.0f);
                    break;
                case 5:
                    displayAspectRatio = (videoRotation == 90 || videoRotation == 270) ? (3.0f / 4.0f) : (4.0f / 3.0f);
                    break;
                default:
                    // Display ratio is storage ratio times sample ratio; e.g. 720x576 with SAR
                    // 16:15 gives 1.25 * 16/15 = 1.333.
                    displayAspectRatio = (float) videoWidth / (float) videoHeight;
                    if (sarNum > 0 && sarDen > 0)
                        displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                    break;
            }

            // True when the video is proportionally wider than the available box.
            boolean shouldBeWider = displayAspectRatio > specAspectRatio;

            switch (aspectRatioMode) {
                case 1:
                    // Fill mode covers the whole box and lets one side overflow; e.g. a 1080x1920
                    // box with a 16:9 video gives height 1920 and width 3413.
                    if (shouldBeWider) {
                        // too wide, fill height and overflow width
                        height = heightSpecSize;
                        width = (int) (height * displayAspectRatio);
                    } else {
                        // too high, fill width and overflow height
                        width = widthSpecSize;
                        height = (int) (width / displayAspectRatio);
                    }
                    break;
                case 0:
                case 4:
                case 5:
                    // Fit mode keeps the whole frame inside the box; the same 1080x1920 box with
                    // 16:9 gives width 1080 and height 607.
                    if (shouldBeWider) {
                        // too wide, fix width
                        width = widthSpecSize;
                        height = (int) (width / displayAspectRatio);
                    } else {
                        // too high, fix height
                        height = heightSpecSize;
                        width = (int) (height * displayAspectRatio);
                    }
                    break;
                default:
                    // Reached for mode 2 and any unrecognised mode; it fits like mode 0 but never
                    // enlarges past the video's own size, e.g. 640x360 in a 1080x1920 box stays
                    // 640x360.
                    if (shouldBeWider) {
                        // too wide, fix width
                        width = Math.min(videoWidth, widthSpecSize);
                        height = (int) (width / displayAspectRatio);
                    } else {
                        // too high, fix height
                        height = Math.min(videoHeight, heightSpecSize);
                        width = (int) (height * displayAspectRatio);
                    }
                    break;
            }
        } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            // the size is fixed
            width = widthSpecSize;
            height = heightSpecSize;

            // adjust size based on aspect ratio
            if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            } else if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            }
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            // only the width is fixed, adjust the height to match aspect ratio if possible

            width = widthSpecSize;
            // If a height AT_MOST limit is smaller, the height is clipped and the aspect ratio is
            // no longer kept.
            height = width * videoHeight / videoWidth;
            if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                // couldn't match aspect ratio within the constraints
                height = heightSpecSize;
            }

        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            // only the height is fixed, adjust the width to match aspect ratio if possible

            height = heightSpecSize;
            width = height * videoWidth / videoHeight;
            if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                // couldn't match aspect ratio within the constraints
                width = widthSpecSize;
            }

        } else {
            // neither the width nor the height are fixed, try to use actual video size

            width = videoWidth;
            height = videoHeight;
            if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                // too tall, decrease both width and height
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
            }

            if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                // too wide, decrease both width and height
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
            }
        }
        // Stored for the getters; nothing is returned directly.
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Takes effect on the next call to measure.
     */
    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
    }
}
