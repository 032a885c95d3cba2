/*
 * Shows the level set by the volume gesture as a percentage, centred on the activity window.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.app.Activity;
import android.content.Context;

import com.obdera.dlplayer.util.ActivityUtil;

/**
 * Volume shown while the volume gesture runs.
 */
public class VolumeDialog extends BasePlayerPopup {

    private final Context context;

    public VolumeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void show(int volume, int max) {
        Activity activity = ActivityUtil.getActivity(context);
        // With no activity behind the context the anchor is null and nothing shows. Example: 7 of
        // 15 gives 700 / 15 = 46%.
        showText(activity == null ? null : activity.getWindow().getDecorView(), "音量 " + volume * 100 / Math.max(max, 1) + "%");
    }
}
