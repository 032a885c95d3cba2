/*
 * Shows a popup that lists play sources in a three-column grid and switches the live stream to the
 * one the user taps. The constructor sizes the window from the current screen and inflates the
 * content. setPlaySources must be called before the grid shows anything. showAtView centres the
 * popup over the given view. A selection refreshes the grid, closes the popup and passes the
 * chosen index to DWLive.changePlaySource.
 */
package com.talvivel.subjectivequestion.live.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.live.adapter.PlaySourceAdapter;
import com.talvivel.subjectivequestion.live.model.entity.PlaySource;
import com.talvivel.subjectivequestion.live.player.DisplayUtils;

import java.util.List;

/**
 * 播放的视频来源选择界面
 */
public class PlaySourcePopupWindow extends PopupWindow implements PlaySourceAdapter.OnSourceSelectedListener {
    private Context context;
    private View contentView;
    private RecyclerView playSourceRecycler;
    private ImageView closeButton;
    private PlaySourceAdapter playSourceAdapter;

    public PlaySourcePopupWindow(Context context) {
        super(context);
        this.context = context;
        applySize();
        initView();
    }

    /**
     * Landscape means the width exceeds the height. The popup takes three fifths of the width in
     * landscape and three quarters in portrait, with a fixed height of 200 dp. Example: a 1080 by
     * 1920 portrait screen gives 810 px; a 1920 by 1080 landscape screen gives 1152 px. The size
     * is fixed at the moment this runs, so after rotation it must be called again.
     */
    public void applySize() {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        boolean isLandscape = screenWidth > screenHeight;
        setWidth(isLandscape ? screenWidth * 3 / 5 : screenWidth * 3 / 4);
        setHeight(DisplayUtils.dp2px(context, 200.0F));
        // Because the popup is focusable and outside-touchable and has a background set, a tap
        // outside it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dd000000")));
        setClippingEnabled(false);
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.living_player_source_layout, null, false);
        playSourceRecycler = contentView.findViewById(R.id.player_live_data_source_recycle);
        closeButton = contentView.findViewById(R.id.player_live_data_source_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    public void setPlaySources(List<PlaySource> playSources) {
        // After release has cleared the context, this does nothing.
        if (context == null) {
            return;
        }
        playSourceRecycler.setLayoutManager(new DLGridLayoutManager(context, 3));
        // A new adapter is built on every call, so the index later passed to onSourceSelected
        // refers to this list.
        playSourceAdapter = new PlaySourceAdapter(context, playSources);
        playSourceRecycler.setAdapter(playSourceAdapter);
        playSourceAdapter.setOnSourceSelectedListener(this);
    }

    public void showAtView(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSourceSelected(int index) {
        if (playSourceAdapter != null) {
            playSourceAdapter.notifyDataSetChanged();
        }
        dismiss();
        // The popup is dismissed before the source switch is requested, so the window closes even
        // if the switch takes time.
        if (DWLive.getInstance() != null) {
            DWLive.getInstance().changePlaySource(index);
        }
    }

    /**
     * Drops the adapter and context references. Afterwards setPlaySources does nothing, while a
     * pending onSourceSelected still closes the popup and requests the switch.
     */
    public void release(){
        if (playSourceAdapter != null){
            playSourceAdapter = null;
        }
        if(context != null){
            context = null;
        }
    }
}
