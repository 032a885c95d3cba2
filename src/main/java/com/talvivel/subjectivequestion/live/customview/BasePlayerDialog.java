/*
 * Base for popup windows around the player. A subclass builds contentView in createView, and the
 * constructor then sizes the popup to that view's natural size and applies touch, transparent
 * background and animation settings.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talvivel.subjectivequestion.R;

public abstract class BasePlayerDialog extends PopupWindow {

    protected LayoutInflater inflater;

    protected View contentView;

    public BasePlayerDialog(Context context) {
        super(context);
        setup(context);
    }

    public BasePlayerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * createView runs during the superclass constructor, before subclass field initializers. If it
     * leaves contentView null, no size, touch or content settings are applied.
     */
    private void setup(Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView();
        if (contentView == null) return;
        // Zero specs mean UNSPECIFIED, so the measured width and height are the view's natural
        // size.
        contentView.measure(0, 0);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());

        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.player_popup_toast_anim);
        setContentView(contentView);
    }

    protected abstract void createView();
}
