/*
 * Shows a popup 25 dp below the top of the screen with the volume as a percentage, in text and in
 * a bar. It opens on the first updateVolume call, and later calls only refresh the values.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.util.CommonUtils;

public class VolumeDialog extends BasePlayerDialog {
    private TextView valueText;
    private ProgressBar progressBar;

    public VolumeDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        contentView = inflater.inflate(R.layout.dlplayer_dialog_volume, null);
        valueText = (TextView) contentView.findViewById(R.id.dlplayer_dialog_volume_value);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dlplayer_dialog_volume_progressbar);
    }

    public void updateVolume(Object... params) {
        if (params == null) {
            return;
        }
        if (!isShowing()) {
            showAtLocation(getContentView(), Gravity.TOP, 0, CommonUtils.dp2px(getContentView().getContext(), 25.0F));
        }
        // Takes the current and max levels as Integer and uses integer division: 7 of 15 gives 700
        // / 15 = 46. A max of 0 gives 0, and anything over 100 is held at 100.
        int current = (Integer) params[0];
        int max = (Integer) params[1];
        int result = max == 0 ? 0 : current * 100 / max;
        if (result > 100) {
            result = 100;
        }
        valueText.setText(result + "");
        progressBar.setProgress(result);
    }
}
