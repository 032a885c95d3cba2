package com.talvivel.subjectivequestion.mine.support;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入字数范围: 文本长度不超过 max 个字符 (min 为下限, 由提交时校验)
 */
public class NumberRangeInputFilter implements InputFilter {

    private final int max;

    public NumberRangeInputFilter(String min, String max) {
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            return null;
        }
        return source.subSequence(start, start + keep);
    }
}
