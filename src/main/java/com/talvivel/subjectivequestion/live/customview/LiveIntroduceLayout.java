/*
 * Panel that shows a room description. It takes the text from the DWLive room info, from the
 * DWLiveReplay room info, or from the caller. Each method returns without change when the text
 * view or a needed object is null, leaving the previous text in place.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.talvivel.subjectivequestion.R;

public class LiveIntroduceLayout extends LinearLayout {

    private TextView introduceView;
    private Context context;

    public LiveIntroduceLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveIntroduceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveIntroduceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Attaching to this layout puts the inflated views inside this LinearLayout, which is why
        // findViewById on this finds the text view.
        LayoutInflater.from(context).inflate(R.layout.live_introduce_layout, this, true);
        introduceView = (TextView) findViewById(R.id.live_room_introduce);
    }

    /**
     * Checks each link of the chain, so a call made before the room info exists leaves the text as
     * it is instead of throwing.
     */
    public void showLiveIntroduce() {
        if (introduceView == null) return;
        if (DWLive.getInstance() == null) return;
        if (DWLive.getInstance().getRoomInfo() == null) return;
        introduceView .setText(DWLive.getInstance().getRoomInfo().getDesc());
    }

    /**
     * Same checks as showLiveIntroduce, applied to the replay singleton.
     */
    public void showReplayIntroduce() {
        if (introduceView == null) return;
        if (DWLiveReplay.getInstance() == null) return;
        if (DWLiveReplay.getInstance().getRoomInfo() == null) return;
        introduceView.setText(DWLiveReplay.getInstance().getRoomInfo().getDesc());
    }

    public void setLocalIntroduce(String introduce) {
        if (introduceView == null) return;
        introduceView.setText(introduce);
    }
}
