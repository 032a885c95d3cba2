/*
 * Drives a replay speed panel. bindLayout wires the panel's two arrow buttons and its speed label,
 * and the arrow clicks are only passed on to a SpeedCallback. adjustSpeed, called from outside,
 * reads the replay's current speed, moves it one 0.2 step through ReplayPlayerManager and updates
 * the label to match. show, hide and isShowing toggle the panel's visibility and do nothing before
 * a layout is bound.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.callback.SpeedCallback;
import com.talvivel.subjectivequestion.live.controller.ReplayPlayerManager;

/**
 * 描述：速度控制类
 */

public class SpeedControlView implements View.OnClickListener{
    private ImageView retreatView;
    private ImageView advanceView;
    private TextView speedText;
    private LinearLayout layout;
    private SpeedCallback listener;

    /**
     * Must run before onClick or updateSpeedText can work, since it sets the label and both
     * buttons. A null layout leaves everything unbound. The layout itself is also a click target,
     * which onClick uses to hide the panel.
     */
    public void bindLayout(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        this.layout = layout;
        retreatView = layout.findViewById(R.id.speed_retreat_iv);
        advanceView = layout.findViewById(R.id.speed_advance_iv);
        speedText = layout.findViewById(R.id.speed_Times_tv);
        layout.setOnClickListener(this);
        retreatView.setOnClickListener(this);
        advanceView.setOnClickListener(this);
    }

    public void setOnSpeedListener(SpeedCallback listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (null != layout) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (null != layout) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * When faster is true the speed steps up, otherwise down, between 0.8 and 2.0. At either end a
     * toast is shown and the speed is left as is. Without a replay instance the speed is taken as
     * 1.0.
     */
    public void adjustSpeed(Context context,boolean faster) {
        if (context == null) {
            return;
        }
        // Matching below uses exact float equality against the seven values 0.8, 1.0, 1.2, 1.4,
        // 1.6, 1.8 and 2.0. Any other speed matches no branch, so nothing is set and no toast
        // shows. Example: 1.2 with faster true sets 1.4, and the label reads 1.4倍速.
        float currentSpeed = DWLiveReplay.getInstance() != null ? DWLiveReplay.getInstance().getSpeed() : 1.0f;
        if (currentSpeed == 0.8f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(1.0f);
                updateSpeedText(1.0f);
            } else {
                ToastUtil.show(context,"已经最慢了");

            }
        } else if (currentSpeed == 1.0f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(1.2f);
                updateSpeedText(1.2f);
            } else {
                ReplayPlayerManager.getInstance().setSpeed(0.8f);
                updateSpeedText(0.8f);
            }
        } else if (currentSpeed == 1.2f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(1.4f);
                updateSpeedText(1.4f);
            } else {
                ReplayPlayerManager.getInstance().setSpeed(1.0f);
                updateSpeedText(1.0f);
            }
        } else if (currentSpeed == 1.4f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(1.6f);
                updateSpeedText(1.6f);
            } else {
                ReplayPlayerManager.getInstance().setSpeed(1.2f);
                updateSpeedText(1.2f);
            }
        } else if (currentSpeed == 1.6f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(1.8f);
                updateSpeedText(1.8f);
            } else {
                ReplayPlayerManager.getInstance().setSpeed(1.4f);
                updateSpeedText(1.4f);
            }
        } else if (currentSpeed == 1.8f) {
            if (faster) {
                ReplayPlayerManager.getInstance().setSpeed(2.0f);
                updateSpeedText(2.0f);
            } else {
                ReplayPlayerManager.getInstance().setSpeed(1.6f);
                updateSpeedText(1.6f);
            }
        } else if (currentSpeed == 2.0f) {
            if (faster) {
                ToastUtil.show(context,"已经最快了");

            } else {
                ReplayPlayerManager.getInstance().setSpeed(1.8f);
                updateSpeedText(1.8f);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Clicks on the panel background hide it. The arrows only notify the listener, which can
        // then call adjustSpeed, so with no listener set the arrows do nothing.
        switch (v.getId()) {
            case R.id.live_replay_speed_layout:
                hide();
                break;
            case R.id.speed_retreat_iv:
                if(listener!=null){
                    listener.onSpeedDown();
                }
                break;
            case R.id.speed_advance_iv:
                if(listener!=null){
                    listener.onSpeedUp();
                }
                break;
        }
    }
    /**
     * Appends the suffix to the float's text form, so 2.0f shows as 2.0倍速. Needs bindLayout to
     * have run so that speedText is set.
     */
    private void updateSpeedText(float newSpeed) {
        speedText.setText(newSpeed + "倍速");
    }

}
