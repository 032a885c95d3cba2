/*
 * Keeps every stroke and text item it is given in two lists and repaints all of them on each
 * onDraw. The add methods append and schedule a repaint. Only clear empties the lists, so content
 * builds up across pages unless clear is called.
 */
package com.obdera.webcast.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.webcast.vo.ChartData;
import com.obdera.webcast.vo.ScoreData;

import java.util.ArrayList;

/**
 * 文档页上的透明画板: 画老师的笔迹(ChartData)和文字(ScoreData).
 */
public class DrawPan extends View {

	private final ArrayList<ChartData> lines = new ArrayList<ChartData>();
	private final ArrayList<ScoreData> texts = new ArrayList<ScoreData>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawPan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 画板的最小尺寸 */
	public void initCanvas(int w, int h) {
		setMinimumWidth(w);
		setMinimumHeight(h);
	}

	/** 换页时结束当前的绘制 */
	public void reset() {
		// Only schedules a repaint; stored strokes and texts are kept, so call clear to remove
		// them.
		invalidate();
	}

	/** 清空画板 */
	public void clear() {
		lines.clear();
		texts.clear();
		invalidate();
	}

	public void addLines(ArrayList<ChartData> list) {
		lines.addAll(list);
		invalidate();
	}

	public void addTexts(ArrayList<ScoreData> list) {
		texts.addAll(list);
		invalidate();
	}

	public void addLine(ChartData d) {
		lines.add(d);
		invalidate();
	}

	public void addText(ScoreData d) {
		texts.add(d);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		for (ChartData d : lines) {
			// A stroke needs at least one x,y pair; null or shorter arrays are skipped.
			if (d.points == null || d.points.length < 2) {
				continue;
			}
			paint.setColor(opaque(d.color));
			paint.setStrokeWidth(d.lineWidth);
			Path path = new Path();
			path.moveTo(d.points[0], d.points[1]);
			// Walks the flat array two floats at a time; an odd trailing value is ignored, e.g. 5
			// floats draw one segment from (p0,p1) to (p2,p3).
			for (int i = 2; i + 1 < d.points.length; i += 2) {
				path.lineTo(d.points[i], d.points[i + 1]);
			}
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (ScoreData t : texts) {
			if (t.text == null) {
				continue;
			}
			// A null color becomes black once opaque adds full alpha, and a null size falls back
			// to 16.
			paint.setColor(opaque(t.color == null ? 0 : t.color));
			paint.setTextSize(t.fontSize == null ? 16 : t.fontSize);
			paint.setFakeBoldText(t.fontWidth > 1);
			// drawText takes a baseline, so adding the text size moves y from the top of the text
			// down to about its baseline.
			canvas.drawText(t.text, t.x, t.y + paint.getTextSize(), paint);
		}
	}

	/** 颜色为 0xRRGGBB 时补上不透明 */
	private static int opaque(int color) {
		// Example: 0x00FF0000 has a zero alpha byte and becomes 0xFFFF0000; a color with any
		// nonzero alpha is kept as given.
		return (color >>> 24) == 0 ? color | 0xFF000000 : color;
	}
}
