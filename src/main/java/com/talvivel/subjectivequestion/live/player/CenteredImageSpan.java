/*
 * Draws an image span centred on its line of text. getSize stretches the line's font metrics
 * around the drawable's height and returns the drawable's right edge as the span width. draw
 * shifts the canvas so the image sits midway between the line's top and bottom.
 */
package com.talvivel.subjectivequestion.live.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    private int verticalOffset;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int halfDrHeight = drHeight / 2;
            int quarterFontHeight = fontHeight / 4;

            // Drawable 40 px high, font 48 px: ascent and top become -(20 + 12) = -32, and descent
            // and bottom become 20 - 12 = 8. The 40 px span thus covers the image, with its centre
            // a quarter of the font height above the baseline.
            fm.ascent =  fm.top =- (halfDrHeight+quarterFontHeight);
            fm.descent = fm.bottom = (halfDrHeight-quarterFontHeight);
        }
        return rect != null ? rect.right : 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Rect rect = drawable.getBounds();
        // Top 0, bottom 60 and a drawable 40 high give 0 + (60 - 40) / 2 = 10.
        int transY = top + (bottom - top - rect.bottom) / 2;
        canvas.translate(x, transY - verticalOffset);
        drawable.draw(canvas);
        canvas.restore();

    }
}
