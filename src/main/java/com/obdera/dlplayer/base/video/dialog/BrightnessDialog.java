/*
 * Shows the level set by the brightness gesture as a percentage, centred on the activity window.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.app.Activity;
import android.content.Context;

import com.obdera.dlplayer.util.ActivityUtil;

/**
 * Brightness shown while the brightness gesture runs.
 */
public class BrightnessDialog extends BasePlayerPopup {

    private final Context context;

    public BrightnessDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void show(int brightness, int max) {
        Activity activity = ActivityUtil.getActivity(context);
        // The percentage truncates, and max is floored at 1 to avoid division by zero: 128 of 255
        // gives 12800 / 255 = 50%.
        showText(activity == null ? null : activity.getWindow().getDecorView(), "亮度 " + brightness * 100 / Math.max(max, 1) + "%");
    }
}
