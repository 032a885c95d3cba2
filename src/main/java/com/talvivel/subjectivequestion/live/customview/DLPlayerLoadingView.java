/*
 * Loading overlay made of a progress bar and a message line, inflated into itself by every
 * constructor. showMessage makes it visible with the given text, and hide removes it from the
 * layout.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;

public class DLPlayerLoadingView extends LinearLayout {

    private ProgressBar progressBar;

    private TextView messageView;

    public DLPlayerLoadingView(Context context) {
        super(context);
        initViews();
    }

    public DLPlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DLPlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.dlplayer_loading_view, this);
        progressBar = (ProgressBar) findViewById(R.id.player_loading_bar);
        messageView = (TextView) findViewById(R.id.tv_loading_msg);
    }

    public void showMessage(String msg) {
        setVisibility(View.VISIBLE);
        messageView.setText(msg);
    }

    /**
     * Ignored while the view is hidden, so it never changes text that is not on screen; the next
     * showMessage sets the text anew.
     */
    public void setLoadSpeed(String speed) {
        if (getVisibility() == View.VISIBLE) {
            messageView.setText(speed);
        }
    }

    public void hide() {
        // GONE frees the overlay's layout space instead of only hiding it.
        setVisibility(GONE);
    }
}
