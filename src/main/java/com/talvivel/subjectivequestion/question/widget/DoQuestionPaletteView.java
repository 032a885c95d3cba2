/*
 * Draws finger strokes into an off-screen ARGB bitmap, which onDraw shows at the view's origin.
 * Touch events build a smoothed Path and paint it live onto that buffer; on release,
 * saveDrawingPath stores copies of the path and the current Paint as a PathDrawingInfo in
 * mDrawingList. Undo and redo move strokes between mDrawingList and mRemovedList, and reDraw then
 * wipes the buffer and replays the remaining strokes in order. Eraser mode paints with CLEAR, so
 * an erase is itself a replayable stroke. hashMapScreen keeps one stroke list per integer
 * position, and changePaletteViewScreen makes the list for a given position the active one.
 */
package com.talvivel.subjectivequestion.question.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talvivel.subjectivequestion.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoQuestionPaletteView extends View {
    /**
     * Cap on undo steps. When mDrawingList holds 200, saveDrawingPath joins the oldest stroke to
     * the next one before adding, so undo reaches back at most 200 steps and the drawing keeps
     * every stroke.
     */
    private static final int MAX_CACHE_STEP = 200;
    /**
     * Starts as DRAW, which matches the SRC xfermode and the pen width that init sets.
     */
    private Mode mMode = Mode.DRAW;
    private int mPenAlpha = 255;
    private int mDrawSize;
    private int mEraserSize;
    /**
     * False when there is nothing to erase. It is set after a stroke is saved, on redo and on
     * initCanvas, and cleared by clear() or by undoing the last stroke. While it is false, eraser
     * moves paint nothing and are not saved.
     */
    private boolean mCanEraser;
    /**
     * The previous touch point; it serves as the control point of the next quadratic segment.
     */
    private float mLastX, mLastY;
    private Paint mPaint;
    private Path mPath;
    /**
     * Holds the rendered strokes; it is created at the view's size by initBuffer or replaced by
     * the bitmap passed to initCanvas.
     */
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    private Xfermode mXferModeDraw;
    private Xfermode mXferModeClear;
    /**
     * Strokes in the order they were drawn, newest last; undo takes from the end, and reDraw
     * replays from the front.
     */
    private List<DrawingInfo> mDrawingList;
    /**
     * The undone strokes, used as a stack: redo takes the last one back into mDrawingList.
     */
    private List<DrawingInfo> mRemovedList;
    private Callback mCallback;
    /**
     * Maps each position to its own stroke list. Replacing the map through setHashMapScreen does
     * not change mDrawingList until changePaletteViewScreen runs again.
     */
    HashMap<Integer, ArrayList> hashMapScreen = new HashMap<Integer, ArrayList>();

    public DoQuestionPaletteView(Context context) {
        super(context);
        init();
    }

    public DoQuestionPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoQuestionPaletteView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void init() {
        // Needed so that buildBitmap can read getDrawingCache.
        setDrawingCacheEnabled(true);
        mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawSize = CommonUtils.dp2px(getContext(), 3.0F);
        mEraserSize = CommonUtils.dp2px(getContext(), 30.0F);
        mPaint.setStrokeWidth(mDrawSize);
        mPaint.setColor(0xffffb618);
        // SRC overwrites the pixels under the stroke, while CLEAR makes them transparent, which is
        // how the eraser removes ink.
        mXferModeDraw = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mXferModeDraw);
    }

    private void initBuffer() {
        Log.d("initBuffer", getWidth() + "~" + getHeight());
        // Uses the current view size, and Bitmap.createBitmap throws for a width or height of 0,
        // so the view must already be laid out.
        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /**
     * Loads an existing bitmap as the drawing surface. Since Canvas requires a mutable bitmap, the
     * bitmap passed in must be mutable.
     */
    public void initCanvas(Bitmap bitmap) {
        // Wipes the strokes, undo history and buffer first; clear does nothing when no buffer
        // exists yet.
        clear();
        if (bitmap != null) {
            mBufferBitmap = bitmap;
            mBufferCanvas = new Canvas(mBufferBitmap);
        }
        // Set even with no strokes, so the eraser can act on the loaded image.
        mCanEraser = true;
        invalidate();
    }

    public List<DrawingInfo> getDrawingList() {
        return mDrawingList;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Swaps the xfermode and the stroke width together, so the eraser always uses mEraserSize and
     * CLEAR.
     */
    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mMode == Mode.DRAW) {
                mPaint.setXfermode(mXferModeDraw);
                mPaint.setStrokeWidth(mDrawSize);
            } else {
                mPaint.setXfermode(mXferModeClear);
                mPaint.setStrokeWidth(mEraserSize);
            }
        }
    }

    /**
     * Only stored; the paint picks up this width the next time setMode switches to ERASER.
     */
    public void setEraserSize(int eraserSize) {
        mEraserSize = eraserSize;
    }

    public void setPenRawSize(int penRawSize) {
        mDrawSize = penRawSize;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    /**
     * Paint.setColor also sets alpha from the color value, so this replaces any alpha set by
     * setPenAlpha.
     */
    public void setPenColor(int penColor) {
        mPaint.setColor(penColor);
    }

    /**
     * Rebuilds the buffer from the stroke list, for use after undo, redo or a change of screen. It
     * does nothing while mDrawingList is null.
     */
    private void reDraw() {
        if (mDrawingList != null) {
            if (mBufferBitmap == null) {
                initBuffer();
            }
            // Wiping first is what makes undone strokes disappear; otherwise the replay would
            // paint over the old pixels.
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            for (DrawingInfo di : mDrawingList) {
                di.draw(mBufferCanvas);
            }
            invalidate();
        }
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    public int getPenSize() {
        return mDrawSize;
    }

    public int getEraserSize() {
        return mEraserSize;
    }

    /**
     * The alpha goes to the paint only in DRAW mode, so an eraser stroke keeps full strength.
     */
    public void setPenAlpha(int penAlpha) {
        mPenAlpha = penAlpha;
        if (mMode == Mode.DRAW) {
            mPaint.setAlpha(mPenAlpha);
        }
    }

    public int getPenAlpha() {
        return mPenAlpha;
    }

    public boolean canRedo() {
        return mRemovedList != null && mRemovedList.size() > 0;
    }

    public boolean canUndo() {
        return mDrawingList != null && mDrawingList.size() > 0;
    }

    /**
     * Moves the most recently undone stroke back to the end of mDrawingList and replays
     * everything.
     */
    public void redo() {
        int count = mRemovedList == null ? 0 : mRemovedList.size();
        if (count > 0) {
            DrawingInfo info = mRemovedList.remove(count - 1);
            mDrawingList.add(info);
            mCanEraser = true;
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Moves the newest stroke onto mRemovedList and replays the rest. For example, with 3 strokes,
     * undo leaves 2 drawn and 1 ready for redo.
     */
    public void undo() {
        int count = mDrawingList == null ? 0 : mDrawingList.size();
        if (count > 0) {
            DrawingInfo info = mDrawingList.remove(count - 1);
            if (mRemovedList == null) {
                mRemovedList = new ArrayList<DrawingInfo>(MAX_CACHE_STEP);
            }
            // Removing the only stroke leaves nothing to erase, so the eraser is turned off.
            if (count == 1)
                mCanEraser = false;
            mRemovedList.add(info);
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Empties both lists and makes the buffer transparent, but only once a buffer exists. Because
     * the list object itself is kept, the entry in hashMapScreen for the current position is
     * emptied too.
     */
    public void clear() {
        if (mBufferBitmap != null) {
            if (mDrawingList != null) {
                mDrawingList.clear();
            }
            if (mRemovedList != null) {
                mRemovedList.clear();
            }
            mCanEraser = false;
            if (mBufferBitmap == null) {
                initBuffer();
            }
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Copies the drawing cache, then destroys the cache so that the next call renders the current
     * content again.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * 屏幕切换时改变缓存中的mDrawingList
     */
    public void changePaletteViewScreen(int position) {
        // On the first visit to a position, a new empty list is created and stored. A later visit
        // reuses the same list object, so strokes added meanwhile are kept.
        if (hashMapScreen.get(position) == null) {
            mDrawingList = new ArrayList<DrawingInfo>(MAX_CACHE_STEP);
            hashMapScreen.put(position, (ArrayList) mDrawingList);
        } else {
            mDrawingList = hashMapScreen.get(position);
        }
        reDraw();
    }


    public HashMap<Integer, ArrayList> getHashMapScreen() {
        return hashMapScreen;
    }

    public void setHashMapScreen(HashMap<Integer, ArrayList> hashMapScreen) {
        this.hashMapScreen = hashMapScreen;
    }

    /**
     * Ends a stroke by adding it to mDrawingList and notifying the callback; it creates the list
     * if no screen has been selected yet.
     */
    private void saveDrawingPath() {
        if (mDrawingList == null) {
            mDrawingList = new ArrayList<DrawingInfo>(MAX_CACHE_STEP);
        } else if (mDrawingList.size() == MAX_CACHE_STEP) {
            // At 200 strokes, the oldest is removed, and the new head is replaced by a composite
            // that draws the old stroke and then its successor. The size drops to 199, and the add
            // below brings it back to 200.
            final DrawingInfo oldest = mDrawingList.remove(0);
            final DrawingInfo next = mDrawingList.get(0);
            mDrawingList.set(0, new DrawingInfo() {
                @Override
                void draw(Canvas canvas) {
                    oldest.draw(canvas);
                    next.draw(canvas);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }
            });
        }
        // Copies are stored because mPath is reset on ACTION_UP and mPaint changes with mode,
        // color and size; each stroke must keep its own copy.
        Path path = new Path(mPath);
        Paint paint = new Paint(mPaint);
        PathDrawingInfo info = new PathDrawingInfo();
        info.path = path;
        info.paint = paint;
        mDrawingList.add(info);
        mCanEraser = true;
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // ACTION_MASK strips the pointer index bits, so only the basic action is compared;
        // coordinates come from the first pointer only.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint, using the last point as the control point. For
                // example, with last (0,0) and now (10,4), the segment ends at (5,2), which
                // smooths the line.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2,
                        (y + mLastY) / 2);
                if (mBufferBitmap == null) {
                    initBuffer();
                }

                // Nothing is painted while erasing has nothing to act on; the path still grows
                // above.
                if (mMode == Mode.ERASER && !mCanEraser) {
                    break;
                }

                // The whole accumulated path is painted each time; with SRC this repaints the same
                // pixels rather than darkening them.
                mBufferCanvas.drawPath(mPath, mPaint);
                invalidate();
                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_UP:
                // An erase is saved only when erasing is allowed, so erasing an empty canvas
                // creates no undo step.
                if (mMode == Mode.DRAW || mCanEraser) {
                    saveDrawingPath();
                }
                mPath.reset();
                break;
        }

        // Returning true claims the gesture, so the view keeps receiving MOVE and UP events after
        // DOWN.
        return true;
    }

    /**
     * One replayable drawing step, which paints onto the canvas it is given; the paint field
     * belongs to that step alone.
     */
    public abstract static class DrawingInfo implements Parcelable {
        Paint paint;

        abstract void draw(Canvas canvas);
    }

    /**
     * A single saved stroke: it replays its copied path with its copied paint, including the CLEAR
     * xfermode of eraser strokes.
     */
    private static class PathDrawingInfo extends DrawingInfo implements Parcelable {
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected PathDrawingInfo() {
        }

        protected PathDrawingInfo(Parcel in) {
        }

        public static final Parcelable.Creator<PathDrawingInfo> CREATOR = new Parcelable.Creator<PathDrawingInfo>() {
            @Override
            public PathDrawingInfo createFromParcel(Parcel source) {
                return new PathDrawingInfo(source);
            }

            @Override
            public PathDrawingInfo[] newArray(int size) {
                return new PathDrawingInfo[size];
            }
        };
    }

    public enum Mode {
        DRAW, ERASER,
    }

    /**
     * Called after each change that can affect canUndo or canRedo, so the UI can refresh its undo
     * and redo controls.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();
    }

}
