package com.obdera.dlplayer.base.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obdera.dlplayer.util.ActivityUtil;
import com.obdera.dlplayer.util.TimeUtil;

/**
 * Target time shown while the seek gesture runs.
 */
public class SeekDialog extends BasePlayerPopup {

    private final Context context;

    public SeekDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Video: (seekable, duration, progress, target position, difference), times in ms.
     */
    public void show(boolean seekable, int duration, int progress, int toPosition, int diffMs) {
        Activity activity = ActivityUtil.getActivity(context);
        String text = TimeUtil.formatTime(toPosition / 1000) + "/" + TimeUtil.formatTime(duration / 1000);
        showText(activity == null ? null : activity.getWindow().getDecorView(), seekable ? text : "");
    }

    /**
     * Audio: shown over the given view; (seek target, step, duration) in ms.
     */
    public void show(View anchor, View progressView, int seek, int step, int time) {
        showText(anchor, TimeUtil.formatTime(seek / 1000) + "/" + TimeUtil.formatTime(time / 1000));
    }
}
