/*
 * Shows a popup during a seek gesture with the offset in seconds, the target time, the total time
 * and a percentage bar, and moves a SeekBar to the target. createView looks up the views once, and
 * updateProgress reads positional arguments and refills every view from them on each call.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.player.PlayerHelper;

/**
 * 描述：seek控制滑动进度条会显示视图
 */

public class SeekProgressDialog extends BasePlayerDialog {
    private TextView deltaText;
    private TextView positionText;
    private TextView durationText;

    private ProgressBar progressBar;


    public SeekProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        contentView = inflater.inflate(R.layout.dlplayer_dialog_progress, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dlplayer_dialog_progress_progressbar);
        positionText = (TextView) contentView.findViewById(R.id.dlplayer_dialog_progress_position);
        durationText = (TextView) contentView.findViewById(R.id.dlplayer_dialog_progress_duration);
        deltaText = (TextView) contentView.findViewById(R.id.dlplayer_dialog_progress_delta);
    }

    /**
     * Expects, in order, the anchor View, a SeekBar (may be null), the offset in ms, the start
     * position in ms and the duration in ms, with the numbers as Integer. A missing argument or a
     * wrong type throws in the first try. The error is printed and the call ends before any text
     * changes.
     */
    public void updateProgress(Object... params) {
        if (params == null) {
            return;
        }
        View anchorView = null;
        double deltaTime = 0;
        int position = -1;
        int duration = -1;
        SeekBar seekBar = null;
        try {
            anchorView = (View) params[0];
            if (anchorView == null) {
                return;
            }
            deltaTime = ((Integer) params[2]).intValue();
            seekBar = (SeekBar) params[1];
            position = ((Integer) params[3]).intValue();
            duration = ((Integer) params[4]).intValue();
            int[] location = new int[2];
            int clContentWidth = getWidth();
            int clContentHeight = getHeight();
            if (anchorView != null) {
                anchorView.getLocationOnScreen(location);
                int anchorViewWidth = anchorView.getWidth();
                int anchorViewHeight = anchorView.getHeight();
                // The popup is placed only when it first opens, and later calls leave it where it
                // is. x = anchor left + anchor width / 2 - popup width / 2, so an anchor at 100
                // that is 400 wide, with a popup 200 wide, gives 200 and centres it.
                if (!isShowing()) {
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorViewWidth / 2 - clContentWidth / 2, location[1] + anchorViewHeight / 2 - clContentHeight / 2);
                }
            } else if (!isShowing()) {
                showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Seconds with a fraction: 5000 ms gives 5.0 and 1500 gives 1.5. Only positive offsets get
        // a plus sign, and negative ones carry their own minus.
        final double deltaTimeY=deltaTime / 1000 ;
        try {
            deltaText.setText((deltaTime > 0 ? "+" : "") + deltaTimeY+anchorView.getContext().getResources().getString(R.string.progress_second));
            positionText.setText(PlayerHelper.formatTime(position + (int) deltaTime) + "/");
            durationText.setText(PlayerHelper.formatTime(duration));
            // The progress bar uses a 0–100 scale and the SeekBar ms. Position 30000, delta
            // 5000 and duration 70000 give 50 and 35000.
            progressBar.setProgress((int) (100 * ((double) position + deltaTime) / duration));
            // With no SeekBar the texts and the bar are still updated.
            if (seekBar == null) {
                return;
            }
            seekBar.setProgress((int) (position + deltaTime));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
