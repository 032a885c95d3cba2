/*
 * Binds the video top bar's title and its more, evaluate and share buttons from a given content
 * view, and decides which buttons are visible. Clicks on all three buttons reach onClick, which is
 * empty here, so subclasses handle them. Visibility comes from the PlayerViewShow config and the
 * screen orientation. updateVisibility reads the orientation each time it runs, so it only
 * reflects a rotation when it is called again.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.dlbizplayer.video.chapter.ChapterItemListener;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewShow;
import com.obdera.dlplayer.util.ActivityUtil;

/**
 * 视频顶部栏：标题和更多、评价、分享按钮；子类在 onClick 里分发点击。
 */
public class BaseVideoTopBar implements View.OnClickListener {

    protected Context context;
    protected ChapterItemListener controlListener;
    /**
     * Starts as a fresh PlayerViewShow so updateVisibility can read it before any setConfig call.
     */
    protected PlayerViewShow config = new PlayerViewShow();
    public PlayerItem playerItem;
    public TextView titleView;
    private View moreButton, evaluateButton, shareButton;

    public BaseVideoTopBar(Context context, View contentView) {
        this.context = context;
        initViews(context, contentView);
    }

    public void initViews(Context context, View contentView) {
        titleView = contentView.findViewById(R.id.dlplayer_video_title);
        moreButton = contentView.findViewById(R.id.dlplayer_video_top_more);
        evaluateButton = contentView.findViewById(R.id.dlplayer_video_top_evaluate);
        shareButton = contentView.findViewById(R.id.dlplayer_video_top_share);
        // Any of the three buttons may be missing from a layout, so nulls are skipped here and in
        // setVisible.
        for (View view : new View[]{moreButton, evaluateButton, shareButton}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setPlayerViewListener(ChapterItemListener listener) {
        this.controlListener = listener;
    }

    public void setConfig(PlayerViewShow config) {
        // A null config keeps the current one but still refreshes visibility.
        if (config != null) {
            this.config = config;
        }
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
    }

    public void hideButtons() {
        setVisible(moreButton, false);
        setVisible(evaluateButton, false);
        setVisible(shareButton, false);
    }

    /**
     * 更多按钮按配置显示；评价、分享只在横屏显示，分享也按配置
     */
    public void updateVisibility() {
        boolean landscape = !ActivityUtil.isPortrait(context);
        setVisible(moreButton, config.isShowMore());
        // Example: in portrait, evaluate and share are hidden whatever the config says. In
        // landscape with share turned off in the config, only evaluate shows, with more still
        // following the config.
        setVisible(evaluateButton, landscape);
        setVisible(shareButton, landscape && config.isShowShare());
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
