/*
 * Passes every touch to a ScaleGestureDetector and scales the whole view, clamped between 1x and
 * 5x. Touches outside a pinch go to the normal ImageView handling.
 */
package com.obdera.webcast.imageZoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片.
 */
public class GestureImageView extends ImageView {

	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scale builds up across gestures: at 4x a pinch factor of 1.5 gives 6, clamped to
				// 5.
				scale = Math.max(1f, Math.min(scale * d.getScaleFactor(), 5f));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Consumes events while a pinch runs, so ImageView's own click handling does not see them.
		if (detector.isInProgress()) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
