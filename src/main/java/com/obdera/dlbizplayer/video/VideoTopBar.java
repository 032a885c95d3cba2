/*
 * Adds chapter and buy buttons to the base video top bar and sends taps on its buttons to two
 * listeners. The more tap goes to the inherited control listener. Evaluate, buy, chapter and share
 * taps go to the TopBarListener given to setListener. Both new buttons show only in landscape, and
 * only when the config allows them.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.dlbizplayer.R;
import com.obdera.dlplayer.base.video.BaseVideoTopBar;
import com.obdera.dlplayer.util.ActivityUtil;

public class VideoTopBar extends BaseVideoTopBar {

    private TextView chapterButton;
    private TextView buyButton;
    private TopBarListener listener;

    public VideoTopBar(Context context, View view) {
        super(context, view);
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(Context context, View contentView) {
        // Runs the base setup first, then looks up the two extra buttons. hideButtons and
        // updateVisibility use these buttons, so this must run before either of them.
        super.initViews(context, contentView);

        //课程目录
        chapterButton = (TextView) contentView.findViewById(R.id.dlplayer_video_top_chapter);
        //获取课程
        buyButton = (TextView) contentView.findViewById(R.id.dlplayer_video_top_buy);
        // Only these two views are registered here, so the other branches of onClick fire only for
        // views wired to this listener elsewhere.
        buyButton.setOnClickListener(this);
        chapterButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlplayer_video_top_more) {
            if (controlListener != null) {
                controlListener.onMoreClick();
            }
        } else if (id == R.id.dlplayer_video_top_evaluate) {
            if (listener != null) {
                listener.onEvaluateClick();
            }
        } else if (id == R.id.dlplayer_video_top_buy) {
            if (listener != null) {
                listener.onBuyClick(playerItem);
            }
        } else if (id == R.id.dlplayer_video_top_chapter) {
            if (listener != null) {
                // Passes the inherited title view, not the chapter button.
                listener.onChapterClick(titleView);
            }
        } else if (id == R.id.dlplayer_video_top_share) {
            if (listener != null) {
                listener.onShareClick(playerItem);
            }
        }

        // Runs after the dispatch for every click, so the base handling also happens for ids
        // matched above.
        super.onClick(v);
    }


    @Override
    public void hideButtons() {
        super.hideButtons();
        chapterButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);

    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();

            // In landscape with isShowBuy true the button shows. In portrait it is hidden whatever
            // the config says.
            if (config.isShowBuy() && !ActivityUtil.isPortrait(context)) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
            }


            if (config.isShowChapter() && !ActivityUtil.isPortrait(context)) {
                chapterButton.setVisibility(View.VISIBLE);
            } else {
                chapterButton.setVisibility(View.GONE);
            }

    }


}
