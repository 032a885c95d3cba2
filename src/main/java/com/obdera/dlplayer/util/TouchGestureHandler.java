/*
 * Classifies touches on a view into swipes and taps and reports them to a GestureListener. On a
 * press, handleTouch records the press point and the view size. handleMove picks one swipe mode
 * once the finger passes the slop, then reports progress from -1 to 1. handleRelease either posts
 * the end of the swipe or, when no progress was recorded, counts taps and reports them 200 ms
 * later. These methods share state in fields, and each press resets it except tapCount. Presses
 * that start within touchSlop of the view's top are ignored on move and release.
 */
package com.obdera.dlplayer.util;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obdera.base.common.log.LogUtil;

import java.lang.ref.WeakReference;

public class TouchGestureHandler {

    private int touchSlop;//滚动距离大于它的时候才识别为滚动

    private int viewHeight;//布局文件的高度
    private int viewWidth;//布局文件的宽度
    private int leftEdge;//屏幕左侧的坐标x;
    private int rightEdge;//屏幕右侧的坐标x;

    /**
     * The left zone ends at a quarter of the width (0.75 / 3) and the right zone starts at three
     * quarters. Swipe progress is measured against 75% of the width or height.
     */
    private final float edgeRatio = 0.75f;
    /**
     * Modes 1–3 are swipes and are reported with start, progress and end callbacks. Modes 4 and 5
     * are only reported by the delayed tap check.
     */
    private int gestureMode = -1;     // 当前手势状态(-1：未识别手势; 1:横向滑动; 2:左侧上下滑动; 3:右侧上下滑动; 4:双击; 5:单击)
    private float gestureProgress = 0.0f; // 手势进度值（横向/上下滑动操作中的进度值）
    private float downX,downY;

    private int tapCount = 0; // 轻触次数
    private GestureHandler handler;//最后多次点击合并监听事件的
    private GestureListener gestureListener;

    /**
     * Used only to post the delayed tap check onto the looper of the thread that built it;
     * messages are not handled.
     */
    private static class GestureHandler extends Handler {
        WeakReference<TouchGestureHandler> outerRef = null;

        GestureHandler(TouchGestureHandler outer) {
            outerRef = new WeakReference<>(outer);
        }


        private void clearReference(){
            if (outerRef != null) {
                outerRef.clear();
                outerRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) { }
    }

    public interface GestureListener {
        void onGestureStart(int gestureMode);
        void onGestureProgress(int gestureMode, float progress);
        void onGestureEnd(int gestureMode, float progress);

    }

    public TouchGestureHandler(GestureListener listener ) {
        this.gestureListener = listener;
        handler = new GestureHandler(this);
    }

    public boolean handleTouch(View v, MotionEvent ev) {
        boolean consumed = false; // 是否消费事件
        float activeX = ev.getX();
        float activeY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetState(); // 按下时重置状态
                downX = activeX;
                downY = activeY;
                viewWidth = v.getWidth();
                viewHeight = v.getHeight();
                // Example: a width of 1080 gives leftEdge 270 and rightEdge 810.
                leftEdge = (int) (viewWidth * edgeRatio/3);
                rightEdge = (int) (viewWidth * edgeRatio);
                ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
                // The system slop is widened by 30 px, so a swipe needs a longer move before it is
                // recognised.
                touchSlop = configuration.getScaledTouchSlop()+30;// 系统默认阈值，多加30是滚动灵敏度
                break;
            case MotionEvent.ACTION_MOVE:
                // 超过阈值，识别为手势操作
                if(handleMove(activeX, activeY)) return false;
                // Reports the event as consumed only once a swipe mode is set, so a plain tap
                // returns false.
                consumed = gestureMode > 0 && gestureMode != 4;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(handleRelease(v)) return false;
                consumed = gestureMode > 0 && gestureMode != 4;
                break;
            default:
                consumed = gestureMode > 0 && gestureMode != 4;
                break;
        }
        return consumed;
    }

    private boolean handleMove(float activeX, float activeY) {
        // A press whose downY is less than touchSlop pixels from the top of the view is ignored.
        if (downY < touchSlop) {
            return true;
        }
        float dx = activeX - downX;
        float dy = activeY - downY;

        if (gestureMode < 0) {  // 首次识别手势
            float adx = Math.abs(dx);
            float ady = Math.abs(dy);
            // Only one mode is chosen per recognition; a move past the slop on both axes is
            // treated as horizontal, so onGestureStart fires once.
            if (adx > touchSlop) {
                gestureMode = 1;
                // Moving the origin to the point of recognition makes progress start from 0 there,
                // instead of jumping by the slop distance.
                downX = activeX;
                gestureListener.onGestureStart(gestureMode);
            } else if (ady > touchSlop && downX <= leftEdge) { // 处理左上下滑动
                gestureMode = 2;
                downY = activeY;
                gestureListener.onGestureStart(gestureMode);
            } else if (ady > touchSlop && downX > rightEdge) { // 处理右上下滑动
                gestureMode = 3;
                downY = activeY;
                gestureListener.onGestureStart(gestureMode);
            }
        }

        switch (gestureMode) {
            case 1: // 处理横向滑动
                // Example: with a width of 1080 the divisor is 810, so dx = 405 gives 0.5, and
                // anything beyond 810 is clamped to 1.
                gestureProgress = 1.0f * (dx) / (viewWidth * edgeRatio);
                break;
            case 2: // 处理左上下滑动
            case 3: // 处理右上下滑动
                // dy is negated so that moving up is positive: with a height of 1920, moving up
                // 720 px gives 720 / 1440 = 0.5.
                gestureProgress = 1.0f * (-dy) / (viewHeight * edgeRatio);
                break;
        }
        // 限制范围[-1.0, 1.0]
        if (gestureMode > 0) {
            if (gestureProgress < -1f) gestureProgress = -1f;
            if (gestureProgress > 1f)  gestureProgress = 1f;
            gestureListener.onGestureProgress(gestureMode, gestureProgress);
        }
        return false;
    }



    /**
     * Zero progress at release is taken as a tap; otherwise only the swipe end is posted.
     */
    private boolean handleRelease(View v) {
        if (downY < touchSlop) {
            return true;
        }
        // 单双击检测（轻击留给UI层判断处理）
        if (gestureProgress == 0) {
            // tapCount survives resetState, so a second press within 200 ms adds to it. One tap
            // reports mode 5, two report mode 4, and three or more the current mode; gestureMode
            // itself is left to the touch in progress.
            tapCount++;
            // Each tap posts its own check, and the first check to run removes the pending ones.
            // Example: a tap at 0 ms posts a check for 200 ms. A second tap at 150 ms posts one
            // for 350 ms. The first check runs at 200 ms, sees tapCount 2, reports mode 4 and
            // cancels the second check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int tapMode = gestureMode;
                    if (tapCount == 1) {
                        LogUtil.debug("HandleTouchEvent", "handleEvent TOUCH_C");
                        tapMode = 5;
                    } else if (tapCount == 2) {
                        LogUtil.debug("HandleTouchEvent", "handleEvent TOUCH_DOUBLE_C");
                        tapMode = 4;
                    }
                    handler.removeCallbacksAndMessages(null);
                    handler.clearReference();
                    tapCount = 0;
                    gestureListener.onGestureEnd(tapMode, gestureProgress);
                }
            }, 200);
        }
        // 滑动操作处理
        if (gestureMode > 0 && gestureMode < 4) {
            // The runnable reads gestureMode and gestureProgress when it runs on the view's queue,
            // not at the time it is posted.
            v.post(new Runnable() {
                @Override
                public void run() {
                    gestureListener.onGestureEnd(gestureMode, gestureProgress);
                }
            });
        }
        return false;
    }

    private void resetState() {
        // tapCount, the handler and the listener are left as they are, so pending tap checks still
        // count across presses.
        viewWidth = 0;
        viewHeight = 0;
        leftEdge = 0;
        rightEdge = 0;

        gestureMode = -1;
        gestureProgress = 0.0f;
        downX = 0;
        downY = 0;
    }

}
