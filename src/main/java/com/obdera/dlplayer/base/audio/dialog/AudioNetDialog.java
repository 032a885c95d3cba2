/*
 * Shows the mobile-network hint as a long toast from a lazily created, process-wide instance that
 * holds the application context. showDialog cancels any toast still on screen first, so repeated
 * calls replace the hint instead of queuing it.
 */
package com.obdera.dlplayer.base.audio.dialog;

import android.content.Context;
import android.widget.Toast;

import com.obdera.dlplayer.R;

/**
 * 没有音频界面时的移动网络提示（应用上下文里没有窗口可挂对话框，用 Toast 提示）。
 */
public class AudioNetDialog {

    private static AudioNetDialog instance;
    private final Context context;
    private Toast toast;

    private AudioNetDialog(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioNetDialog getInstance(Context context) {
        // If the first call passes a null context, no instance is created and getInstance returns
        // null.
        if (instance == null && context != null) {
            instance = new AudioNetDialog(context);
        }
        return instance;
    }

    public void showDialog() {
        dismissDialog();
        toast = Toast.makeText(context, R.string.dlplayer_audio_net_hint, Toast.LENGTH_LONG);
        toast.show();
    }

    public void dismissDialog() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
