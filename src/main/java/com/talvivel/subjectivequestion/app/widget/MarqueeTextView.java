/*
 * A single-line TextView whose text scrolls as a marquee at all times, whether focused or not.
 */
package com.talvivel.subjectivequestion.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯文字
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 不获取焦点也保持滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
