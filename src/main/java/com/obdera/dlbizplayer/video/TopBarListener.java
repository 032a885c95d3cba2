/*
 * Callbacks the video top bar fires for chapter, buy, share and evaluate taps.
 */
package com.obdera.dlbizplayer.video;

import android.widget.TextView;

import com.obdera.dlplayer.domain.PlayerItem;

public interface TopBarListener {

    void onChapterClick(TextView textView);

    void onBuyClick(PlayerItem playerItem);

    void onShareClick(PlayerItem playerItem);

    void onEvaluateClick();
}
