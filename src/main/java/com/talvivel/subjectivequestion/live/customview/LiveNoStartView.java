/*
 * Placeholder shown before a live stream starts, with a title and an optional time line. show
 * fills the text and then makes the view visible, hide removes it from the layout, and updateText
 * changes the text without touching visibility.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;

public class LiveNoStartView extends FrameLayout {

    private TextView titleView, timeView;

    public LiveNoStartView(Context context) {
        super(context);
        init(context);
    }

    public LiveNoStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveNoStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. Each further call adds another copy of the layout.
     */
    public void init(Context context) {
        // Inflating without a parent drops the root's layout_ attributes, so addView gives it
        // FrameLayout's default params.
        View contentView = View.inflate(context, R.layout.new_live_no_start_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.new_live_tv_portrait_prepare);
        timeView = (TextView) contentView.findViewById(R.id.new_live_tv_portrait_prepare_time);
        addView(contentView);
    }

    public void show(String title, String time, boolean hideTimeView) {
        updateText(title, time, hideTimeView);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void updateText(String title, String pubTime, boolean hideTimeView) {

        // Returns only when both views are null. With hideTimeView true the time line is hidden,
        // not cleared, and pubTime is ignored.
        if (titleView == null && timeView == null) return;
        if (hideTimeView) {
            titleView.setText(title);
            timeView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            timeView.setVisibility(VISIBLE);
            timeView.setText(pubTime);
        }
    }
}
