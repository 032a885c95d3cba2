/*
 * Base for status views with one message text and one button. setText, setTips, setTipText and
 * setErrorText all forward to setMessage, and setRetryVisible forwards to setButtonVisible.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 带文案与按钮的状态视图, 子类在 initView() 中给 messageText 与 button 赋值.
 */
public abstract class MessageView extends BaseView {
    protected TextView messageText;
    protected TextView button;

    public MessageView(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        // Every setter calls get_view first so that messageText and button exist. A subclass
        // initView that leaves either field null makes these calls throw NullPointerException.
        get_view();
        messageText.setText(message);
    }

    public void setText(String text) {
        setMessage(text);
    }

    public void setTips(String tips) {
        setMessage(tips);
    }

    public void setTipText(String tips) {
        setMessage(tips);
    }

    public void setErrorText(String text) {
        setMessage(text);
    }

    public void setButtonVisible(boolean visible) {
        get_view();
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRetryVisible(boolean visible) {
        setButtonVisible(visible);
    }

    public void setRetryEnabled(boolean enabled) {
        get_view();
        // A disabled button stays visible but no longer reacts to clicks.
        button.setEnabled(enabled);
    }

    public void setButtonText(String text) {
        get_view();
        button.setText(text);
    }
}
