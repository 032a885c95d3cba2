/*
 * Callbacks from the player to its host page; all but onMessage receive the current item.
 */
package com.obdera.dlbizplayer.video;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 视频播放器向宿主页面报告的事件
 */
public interface VideoEventListener {

    void onClose(PlayerItem item);

    void onMessage(String message);

    void onEvaluate(PlayerItem item);

    void onBuy(PlayerItem item);

    void onShare(PlayerItem item);

    void onChapterItemClick(PlayerItem item);
}
