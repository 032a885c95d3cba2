/*
 * Base for full-height popups pinned to the top right of the anchor's window. The constructor sets
 * focus, outside-touch closing and the translucent background, then calls initView.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 播放器内弹出面板的基类：子类在 initView 里设置内容，show 时贴在播放器右侧。
 */
public abstract class BaseVideoDialog extends PopupWindow {

    protected Context context;

    public BaseVideoDialog(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        // initView runs from this constructor, before subclass field initialisers, so subclass
        // fields set by initialisers are still unset inside it.
        initView(context);
    }

    public abstract void initView(Context context);

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, 0);
    }
}
