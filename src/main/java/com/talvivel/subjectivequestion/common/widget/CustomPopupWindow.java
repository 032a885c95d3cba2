/*
 * PopupWindow with three size presets that converts dp arguments to pixels for the content view's
 * screen density.
 */
package com.talvivel.subjectivequestion.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvivel.subjectivequestion.common.util.CommonUtils;

/**
 * 通用弹窗. 宽高参数的单位为dp.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 铺满宽度的弹窗, 可获得焦点以便输入
     *
     * @param height           高度(dp)
     * @param outsideTouchable 点击外部是否关闭
     */
    public CustomPopupWindow(View contentView, int height, boolean outsideTouchable) {
        // The trailing true makes the window focusable, so an EditText inside it can take the soft
        // keyboard.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dp2px(contentView.getContext(), height), true);
        setOutsideTouchable(outsideTouchable);
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        // For example, 200 by 100 dp at density 2 gives a 400 by 200 px window.
        super(contentView, CommonUtils.dp2px(contentView.getContext(), width),
                CommonUtils.dp2px(contentView.getContext(), height));
    }
}
