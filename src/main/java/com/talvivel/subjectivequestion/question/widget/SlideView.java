/*
 * Draws a three-step font-size slider: a horizontal line with a node and label per entry, a small
 * "A" at the left, a large "A" at the right, and a filled circle over the selected node. Pixel
 * sizes come from dp and sp values in init, and line lengths from the view size in onSizeChanged.
 * onDraw works in coordinates centered on the view. A touch maps its x to the nearest node: while
 * dragging, the circle follows the finger within the node range. On release, the index snaps, the
 * listener gets the old and new index, and the view redraws. setSelectedIndex changes the
 * selection without calling the listener.
 */
package com.talvivel.subjectivequestion.question.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;

/**
 * 文字档位滑动控件
 */
public class SlideView extends View {

    private static final String TAG = "SlideView";
    private Paint mLinePaint;
    private int mLineLength;//短样式区域宽度
    private Paint mSmallCirclePaint;
    private int mSmallCircleRadius;
    private Paint mTextPaint;
    private int mTextSize;
    private int mTextSize13;
    private int mTextSize24;
    private Paint mLargeCirclePaint;
    private int mLargeCircleRadius;
    private String[] mTabNames;
    private int mLeftRightSpace;
    private int mSplitLengh;//短样式每个节点之间距离
    private int mWidth;
    private int mHeight;
    /**
     * onDraw places the line and nodes this far below the center and the labels this far above it.
     */
    private int mQuarterHeight;
    /**
     * Starts at 0, so the first node is selected until setSelectedIndex or a release picks
     * another.
     */
    private int mSelectedIndex;//选中字体节点

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //样式切换不能完全占领容器宽度，左右两边都空一定距离
        mTabNames = new String[]{"小", "中", "大"};
        mLeftRightSpace = CommonUtils.dp2px(context, 30);
        int linePaintWidth = CommonUtils.dp2px(context, 2);
        mTextSize = CommonUtils.sp2px(context, 11);
        mTextSize13 = CommonUtils.sp2px(context, 13);
        mTextSize24 = CommonUtils.sp2px(context, 24);
        mSmallCircleRadius = CommonUtils.dp2px(context, 5);
        mLargeCircleRadius = CommonUtils.dp2px(context, 11);
        //横线画笔初始化
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.color_8d96a3));
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(linePaintWidth);
        mLinePaint.setAntiAlias(true);
        //文字
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(getResources().getColor(R.color.color_999999));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //底部小圆圈
        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setColor(getResources().getColor(R.color.color_8d96a3));
        mSmallCirclePaint.setStyle(Paint.Style.FILL);
        mSmallCirclePaint.setStrokeWidth(1);
        mSmallCirclePaint.setAntiAlias(true);
        //选择后大圈
        mLargeCirclePaint = new Paint();
        mLargeCirclePaint.setColor(getResources().getColor(R.color.color_1677ff));
        mLargeCirclePaint.setStyle(Paint.Style.FILL);
        mLargeCirclePaint.setStrokeWidth(1);
        mLargeCirclePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are read here rather than in init because they are known only after
        // layout.
        mWidth = getWidth();
        mHeight = getHeight();
        // All derived lengths are recomputed on each size change; for example, at density 3 a 1080
        // px wide view with no padding gets mLineLength 1080 - 30 - 180 = 870 and mSplitLengh 870
        // / 2 = 435.
        mQuarterHeight = mHeight / 4;
        //减去小圆圈直径
        mLineLength = mWidth - getPaddingLeft() - getPaddingRight() - mSmallCircleRadius * 2 - 2 * mLeftRightSpace;
        //平分的等分
        mSplitLengh = mLineLength / (mTabNames.length - 1);//特殊情况，只有一个点会有除零错误
    }

    /**
     * 滑动标志
     */
    private boolean isSliding = false;
    /**
     * 滑动中的X坐标
     */
    private float xMove;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to the view center makes every x and y below relative to it, so the
        // line spans -mLineLength / 2 to +mLineLength / 2.
        canvas.translate(mWidth / 2, mHeight / 2);
        //小的A
        mTextPaint.setTextSize(mTextSize13);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setColor(getResources().getColor(R.color.color_222222));
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Half the glyph box height minus its descent centers the text vertically on the given y
        // instead of resting it on the baseline.
        float offY = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        // The small A sits at the middle of the left margin: -mWidth / 2 plus half of
        // mLeftRightSpace; the large A mirrors it on the right.
        canvas.drawText("A", (mLeftRightSpace - mWidth) / 2, offY + mQuarterHeight, mTextPaint);
        //大的A
        mTextPaint.setTextSize(mTextSize24);
        mTextPaint.setStrokeWidth(0);
        Paint.FontMetricsInt fontMetricsInt1 = mTextPaint.getFontMetricsInt();
        float offY1 = (fontMetricsInt1.bottom - fontMetricsInt1.top) / 2 - fontMetricsInt1.bottom;
        canvas.drawText("A", (mWidth - mLeftRightSpace) / 2, offY1 + mQuarterHeight, mTextPaint);
        //中间线段
        int alf = mLineLength / 2;
        canvas.drawLine(0 - alf, mQuarterHeight, mLineLength / 2, mQuarterHeight, mLinePaint);
        for (int i = 0; i < mTabNames.length; i++) {
            // With three labels this gives -mLineLength / 2, 0 and +mLineLength / 2 for i = 0, 1
            // and 2.
            float circleXindex = (i - 1) * mLineLength / 2;
            //绘制小圆
            canvas.drawCircle(circleXindex, mQuarterHeight, mSmallCircleRadius, mSmallCirclePaint);
            //底部文字
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setStrokeWidth(0);
            mTextPaint.setColor(getResources().getColor(R.color.color_999999));
            Paint.FontMetricsInt fontMetricsInt2 = mTextPaint.getFontMetricsInt();
            float offY2 = (fontMetricsInt2.bottom - fontMetricsInt2.top) / 2 - fontMetricsInt2.bottom;
            canvas.drawText(mTabNames[i], circleXindex, offY2 - mQuarterHeight, mTextPaint);
            // While dragging, the fixed selection circle is skipped, so only the moving circle
            // below is drawn.
            if (!isSliding && mSelectedIndex == i) {//选中状态，绘制大圆
                int selectedIndex = i - 1;
                int circleX = selectedIndex * mLineLength / 2;
                canvas.drawCircle(circleX, mQuarterHeight, mLargeCircleRadius, mLargeCirclePaint);
            }
        }
        if (isSliding) {//小A右移时，计算实际大圆坐标时应该减去X轴方向居中偏移
            // xMove is in view coordinates, so half the width is subtracted to reach the centered
            // canvas; clamping to ±mSplitLengh keeps the circle between the outer nodes.
            float circleX = xMove - mWidth / 2;
            if (circleX < -mSplitLengh) {
                circleX = -mSplitLengh;
            }
            if (circleX > mSplitLengh) {
                circleX = mSplitLengh;
            }
            canvas.drawCircle(circleX, mQuarterHeight, mLargeCircleRadius, mLargeCirclePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // The x used for the index is measured from the left node and clamped to the node range.
        x = x - (mWidth - mLineLength) / 2f;
        x = x < 0 ? 0 : x;//最左侧
        x = x > mSplitLengh * (mTabNames.length - 1) ? mSplitLengh * (mTabNames.length - 1) : x;//最右侧
        float position = x / mSplitLengh;                       //1.6251
        int integerPart = (int) position;                       //1
        int firstDecimal = (int) (position * 10) - integerPart * 10; //6
        // The index rounds up only when the first decimal exceeds 5: 1.6251 gives 1 + 1 = 2, while
        // 0.55 has first decimal 5 and gives 0.
        int index = integerPart + (firstDecimal > 5 ? 1 : 0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isSliding = true;
                // The raw x is stored, not the clamped one; onDraw clamps it itself.
                xMove = event.getX();
                invalidate();//刷新
                break;

            case MotionEvent.ACTION_UP:
                isSliding = false;
                //样式切换
                int oldIndex = mSelectedIndex;
                // The listener fires only when the snapped index differs, and it runs before
                // mSelectedIndex is updated, receiving both the old and new index.
                if (mSelectedIndex != index) {
                    if (mOnSelectIndexChangedListener != null) {
                        mOnSelectIndexChangedListener.onChanged(oldIndex, index);
                    }
                    mSelectedIndex = index;
                }
                invalidate();//刷新
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the previous index and redraws the circle on it.
                isSliding = false;
                invalidate();//刷新
                break;

            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Used to show a stored state, e.g. 2 for the large size; no range check and no listener call.
     */
    public void setSelectedIndex(int position) {
        mSelectedIndex = position;
        invalidate();
    }

    public interface OnSelectIndexChangedListener {
        void onChanged(int oldIndex, int newIndex);
    }

    /**
     * Optional; when it is null, a release still updates the index.
     */
    private OnSelectIndexChangedListener mOnSelectIndexChangedListener;

    public void setOnSelectIndexChangedListener(OnSelectIndexChangedListener listener) {
        mOnSelectIndexChangedListener = listener;
    }
}
