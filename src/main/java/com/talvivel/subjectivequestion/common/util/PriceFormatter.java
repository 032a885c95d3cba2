/*
 * Collects style options through chained setters on a private constructor, then build turns them
 * into spans that cover the whole text. An option left at its default adds no span. The context is
 * read only to convert spacing from dp to pixels.
 */
package com.talvivel.subjectivequestion.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;

/**
 * Styles a text as one span run: strike-through, relative size, extra line spacing (dp) and
 * horizontal alignment from a Gravity value.
 */
public class PriceFormatter {

    private final String text;
    private final Context context;
    private boolean strikethrough;
    private float proportion = 1f;
    private int spacing;
    private int gravity = Gravity.NO_GRAVITY;

    private PriceFormatter(String text, Context context) {
        // A null text becomes empty, so build returns an empty builder instead of throwing.
        this.text = text == null ? "" : text;
        this.context = context;
    }

    public static PriceFormatter from(String text, Context context) {
        return new PriceFormatter(text, context);
    }

    public PriceFormatter strikethrough() {
        strikethrough = true;
        return this;
    }

    public PriceFormatter setProportion(float proportion) {
        this.proportion = proportion;
        return this;
    }

    public PriceFormatter setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public PriceFormatter setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int end = builder.length();
        // Inclusive-exclusive flags also accept the zero-length spans that an empty text produces.
        int flags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
        if (strikethrough) {
            builder.setSpan(new StrikethroughSpan(), 0, end, flags);
        }
        // Exact comparison with 1f: any other factor, such as 1.5f, adds a RelativeSizeSpan.
        if (proportion != 1f) {
            builder.setSpan(new RelativeSizeSpan(proportion), 0, end, flags);
        }
        if (spacing != 0) {
            // Converted once here; 4 dp at density 3 adds 12 px.
            final int extra = CommonUtils.dp2px(context, spacing);
            builder.setSpan(new LineHeightSpan() {
                @Override
                public void chooseHeight(CharSequence t, int start, int stop, int spanstartv, int lineHeight,
                                         Paint.FontMetricsInt fm) {
                    // Growing descent and bottom adds space below each line the span touches and
                    // leaves the baseline in place.
                    fm.descent += extra;
                    fm.bottom += extra;
                }
            }, 0, end, flags);
        }
        Layout.Alignment alignment = alignment();
        if (alignment != null) {
            builder.setSpan(new AlignmentSpan.Standard(alignment), 0, end, flags);
        }
        return builder;
    }

    private Layout.Alignment alignment() {
        // Only the horizontal bits count: Gravity.CENTER (0x11) masks to CENTER_HORIZONTAL and
        // centers, while START and END mask to LEFT and RIGHT. NO_GRAVITY and FILL_HORIZONTAL
        // return null, so no alignment is set.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                return Layout.Alignment.ALIGN_CENTER;
            case Gravity.LEFT:
                return Layout.Alignment.ALIGN_NORMAL;
            case Gravity.RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return null;
        }
    }
}
