/*
 * Builds a right-side popup with a speed slider, a progress bar with time text, and fit and fill
 * buttons, and reports choices to a PlayerViewListener. The slider works in quarter steps from
 * 0.5. getSpeedProgress turns the stored speed into a slider value before showing, and updateSpeed
 * turns slider moves back into a speed. The stored speed sets where the slider opens and also
 * suppresses repeat notifications.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.TimeUtil;

/**
 * 倍速面板：倍速滑块（0.5X 到 2.0X，每格 0.25X）、播放进度、画面比例按钮。
 * 选择结果通过 PlayerViewListener 交给播放器界面。
 */
public class SpeedPopup extends PopupWindow implements View.OnClickListener {

    private static final float MIN_SPEED = 0.5f;
    private static final float SPEED_STEP = 0.25f;

    protected Context context;
    protected View contentView;
    public SeekBar progressBar;
    public SeekBar speedBar;
    public SeekBar speedSeekBar;
    private TextView progressText;
    private TextView speedText;
    private PlayerViewListener listener;
    private float speed = 1.0f;

    public SpeedPopup(Context context) {
        // A full-height popup as wide as its content. Being focusable and outside-touchable with a
        // background set, it closes on a tap outside.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        initViews(context);
    }

    protected int getLayoutId() {
        return R.layout.dlplayer_video_speed_layout;
    }

    public void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        setContentView(contentView);
        progressBar = contentView.findViewById(R.id.dlplayer_video_speed_progress);
        progressText = contentView.findViewById(R.id.dlplayer_video_speed_progress_time);
        speedBar = contentView.findViewById(R.id.dlplayer_video_speed_bar);
        speedSeekBar = speedBar;
        speedText = contentView.findViewById(R.id.dlplayer_video_speed_value);
        // Every progress change, whether from the user or from setProgress in show, goes through
        // updateSpeed; the fromUser flag is not checked.
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpeed(null, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setClickViews(new View[]{contentView.findViewById(R.id.dlplayer_video_ratio_fit),
                contentView.findViewById(R.id.dlplayer_video_ratio_fill)});
    }

    public void setListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    public void setPlayerViewListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Without an attached anchor (no window token), or when the popup is already showing, the
        // call does nothing.
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        // Example: a speed of 1.0 gives round(0.5 / 0.25) = 2. Setting 2 fires updateSpeed, which
        // maps 2 back to 1.0, equal to the stored speed, so the listener is not called.
        speedBar.setProgress(getSpeedProgress());
        showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, 0);
    }

    /**
     * 进度条移动时显示对应的播放时间（秒）
     */
    public void updateProgress(int position, int progress) {
        if (progressText != null) {
            // The second field is the larger of progress and position / 1000. Example: position
            // 90000 ms with progress 30 formats 30 and 90 seconds.
            progressText.setText(TimeUtil.formatTime(progress) + "/" + TimeUtil.formatTime(Math.max(progress, position / 1000)));
        }
    }

    public void setSpeedValue(float speed) {
        this.speed = speed;
    }

    /**
     * 播放位置（毫秒）对应的进度值（秒）
     */
    public int progressOf(int position) {
        // Integer division drops the milliseconds and negative positions clamp to 0. The bar's max
        // only grows, so a value past it widens the bar instead of pinning at the end. Example:
        // 125400 ms gives 125.
        int seconds = Math.max(0, position / 1000);
        if (progressBar != null && seconds > progressBar.getMax()) {
            progressBar.setMax(seconds);
        }
        return seconds;
    }

    public int getSpeedProgress() {
        return Math.round((speed - MIN_SPEED) / SPEED_STEP);
    }

    /**
     * 滑块值换成倍速：0 为 0.5X，2 为 1.0X，6 为 2.0X；倍速变了才交给播放器。
     */
    public void updateSpeed(View speedView, int progress) {
        // Example: slider value 3 gives 0.5 + 3 * 0.25 = 1.25, labelled 1.25X.
        float selected = MIN_SPEED + progress * SPEED_STEP;
        String label = selected + "X";
        if (speedText != null) {
            speedText.setText(label);
        }
        if (speedView instanceof TextView) {
            ((TextView) speedView).setText(label);
        }
        // Exact float comparison holds for slider speeds because quarter steps are exact in float.
        // A stored speed off the grid, such as 1.1 from setSpeedValue, never matches, so the next
        // move always reports.
        if (selected == speed) {
            return;
        }
        speed = selected;
        if (listener != null) {
            listener.onSpeedSelected(selected);
        }
    }

    public void setClickViews(View[] views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void selectButton(Button button) {
        if (button != null) {
            button.setSelected(true);
        }
    }

    public void unselectButtons(Button[] buttons) {
        for (Button button : buttons) {
            if (button != null) {
                button.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fit sends 0 and fill sends 3 to the listener. Either way the popup closes, even when no
        // listener is set.
        if (id == R.id.dlplayer_video_ratio_fit) {
            if (listener != null) {
                listener.onAspectRatioSelected(0);
            }
            dismiss();
        } else if (id == R.id.dlplayer_video_ratio_fill) {
            if (listener != null) {
                listener.onAspectRatioSelected(3);
            }
            dismiss();
        }
    }
}
