/*
 * Turns touch events on a player view into one of three drag gestures or a double tap, reported
 * through GestureCallback. A down event resets state and measures the view. Move events lock a
 * direction once, then report progress clamped to [-1, 1]. The release posts onGestureEnd to the
 * view's queue. Touches that start within touchSlop of the top edge are ignored, and onTouch
 * returns true only while a drag direction is locked.
 */
package com.talvivel.subjectivequestion.live.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SlideGestureListener {
    /**
     * Progress divisors: a full-width horizontal drag gives 1/10, a full-height left drag gives
     * 1/2, and a right drag reaches 1 after 70% of the height.
     */
    private final float horizontalFactor = 10.0f;
    private final float verticalFactor = 2.0f;
    private final float verticalUpFactor = 0.7f;
    private GestureCallback callback;
    /**
     * direction is -1 when none is set, 1 for horizontal, 2 for vertical in the left quarter, 3
     * for vertical in the right quarter and 4 for a double tap.
     */
    private int touchSlop, leftEdge, rightEdge, viewWidth, viewHeight, direction = -1;
    private float downX, downY, progress = 0.0f;
    /**
     * Time of the previous release. reset leaves it alone so taps can pair up across gestures.
     */
    private long lastTapTime;

    public SlideGestureListener(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean onTouch(final View view, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                downX = x;
                downY = y;
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
                // Vertical drags count only if they start in the outer quarters. A start in the
                // middle half can lock horizontal only.
                leftEdge = (int) (viewWidth * 0.25);
                rightEdge = (int) (viewWidth * 0.75);
                // The platform slop plus 30 px is both the drag threshold and the height of the
                // top band where touches are ignored.
                touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 30;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY < touchSlop) {
                    return false;
                }
                long now = System.currentTimeMillis();
                long deltaTime = now - lastTapTime;
                lastTapTime = now;
                // two releases within 300 ms count as a double tap
                if (deltaTime < 300) {
                    // A quick second release replaces any locked drag direction with 4.
                    direction = 4;
                }
                // The posted callback reads direction and progress when it runs, not when it is
                // posted.
                if (direction > 0) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGestureEnd(direction, progress);
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < touchSlop) {
                    return false;
                }
                float deltaY = y - downY;
                float deltaX = x - downX;
                // The direction locks once per gesture; a move past the slop on both axes locks it
                // horizontal. Rebasing the origin makes progress start at zero when the lock happens.
                if (direction < 0) {
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if (absDeltaX > touchSlop) {
                        direction = 1;
                        downX = x;
                        callback.onDirectionLocked(direction);
                    } else if (absDeltaY > touchSlop && downX <= leftEdge) {
                        direction = 2;
                        downY = y;
                        callback.onDirectionLocked(direction);
                    } else if (absDeltaY > touchSlop && downX > rightEdge) {
                        direction = 3;
                        downY = y;
                        callback.onDirectionLocked(direction);
                    }
                }
                switch (direction) {
                    case 1:
                        // Example: on a view 1000 px wide, a 500 px drag right gives 500 / 10000 =
                        // 0.05.
                        progress = deltaX * 1.0f / (float) (viewWidth * horizontalFactor);
                        break;
                    case 2:
                        progress = -deltaY * 1.0f / (float) (viewHeight * verticalFactor);
                        break;
                    case 3:
                        // Dragging up gives positive progress. On a 700 px tall view, 350 px up
                        // gives 350 / 490 ≈ 0.71.
                        progress = -deltaY * 1.0f / (float) (viewHeight * verticalUpFactor);
                        break;
                }
                // Nothing is reported until a direction is locked.
                if (direction > 0) {
                    if (progress < -1.0f) {
                        progress = -1.0f;
                    }
                    if (progress > 1.0f) {
                        progress = 1.0f;
                    }
                    callback.onProgressChanged(direction, progress);
                }
                break;
            default:
                break;
        }
        // True only for directions 1 to 3, so idle touches and double taps are not claimed.
        return direction > 0 & direction != 4;
    }

    /**
     * Clears per-gesture state but keeps lastTapTime and touchSlop.
     */
    private void reset() {
        downX = downY = 0.0f;
        rightEdge = leftEdge = viewWidth = viewHeight = 0;
        direction = -1;
        progress = 0.0f;
    }

    /**
     * During a drag, callbacks get direction 1 to 3. onGestureEnd may also get 4, with the last
     * progress, which is 0 if there was no drag.
     */
    public interface GestureCallback {
        void onDirectionLocked(int direction);

        void onProgressChanged(int direction, float progress);

        void onGestureEnd(int direction, float progress);
    }
}
