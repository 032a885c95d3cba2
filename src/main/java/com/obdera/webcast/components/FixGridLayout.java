/*
 * Lays children out in a grid of fixed-size cells. onMeasure forces every child to exactly the
 * cell size and sizes itself to the rows needed. onLayout places child i at column i mod cols and
 * row i div cols. A width set through setWidth replaces the parent-given width when counting
 * columns.
 */
package com.obdera.webcast.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定大小格子的布局: 每行放下 width / cellWidth 个, 放满换行.
 */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth;
	private int mCellHeight;
	private int width;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	public void setWidth(int w) {
		width = w;
		requestLayout();
	}

	private int columns(int available) {
		int w = width > 0 ? width : available;
		// Example: width 500 and cell 120 give 4 columns; a zero cell width or a width below one
		// cell still gives 1, so no division by zero follows.
		return mCellWidth > 0 ? Math.max(1, w / mCellWidth) : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellW, cellH);
		}
		int available = MeasureSpec.getSize(widthMeasureSpec);
		int cols = columns(available);
		// Ceiling division: 9 children in 4 columns need 3 rows, and 0 children give 0 rows.
		int rows = (count + cols - 1) / cols;
		setMeasuredDimension(resolveSize(width > 0 ? width : available, widthMeasureSpec),
				resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (i % cols) * mCellWidth;
			int y = (i / cols) * mCellHeight;
			child.layout(x, y, x + mCellWidth, y + mCellHeight);
		}
	}
}
