/*
 * Wraps a single white-on-translucent TextView in a wrap-content popup. Subclasses call showText
 * to change the text and show it centred over an anchor.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small centred text popup shared by the gesture dialogs.
 */
class BasePlayerPopup extends PopupWindow {

    protected final TextView textView;

    BasePlayerPopup(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView = (TextView) getContentView();
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xaa000000);
        textView.setPadding(24, 12, 24, 12);
    }

    protected void showText(View anchor, String text) {
        textView.setText(text);
        // An open popup only gets new text, so repeated gesture updates don't reopen it. A null or
        // unattached anchor shows nothing.
        if (!isShowing() && anchor != null && anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
