/*
 * Shows a brightness level as a number plus a progress bar. createView inflates the layout and
 * binds the two views. showBrightness then sets the bar's range, shows the dialog near the top if
 * it is not already showing, and writes the new level into both views.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;

public class BrightnessDialog extends BasePlayerDialog {
    private TextView valueText;
    private ProgressBar progressBar;

    public BrightnessDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        contentView = inflater.inflate(R.layout.dlplayer_dialog_brightness, null);
        valueText = ((TextView) contentView.findViewById(R.id.dlplayer_dialog_brightness_value));
        progressBar = (ProgressBar)contentView.findViewById(R.id.dlplayer_dialog_brightness_progress);
    }

    /**
     * args must hold two Integers: the current level, then the maximum. For example, (40, 100)
     * shows "40" and fills the bar to 40 of 100. The maximum is set before the progress so the
     * level is measured against the new range.
     */
    public void showBrightness(Object... args){
        if(args == null){return;}
        int bright = (Integer)args[0];
        int max = (Integer)args[1];
        progressBar.setMax(max);
        if (!isShowing()) {
            showAtLocation(getContentView(), Gravity.TOP, 0,
                           CommonUtils.dp2px(getContentView().getContext(), 25.0F));
        }
        valueText.setText(bright + "");
        progressBar.setProgress(bright);
    }
}
