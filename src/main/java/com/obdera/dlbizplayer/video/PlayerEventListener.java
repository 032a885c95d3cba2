package com.obdera.dlbizplayer.video;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 播放页面的事件: 在 {@link VideoEventListener} 之外, 播放项与标题的变化及切换到音频.
 * 页面不处理的播放器事件默认忽略.
 */
public interface PlayerEventListener extends VideoEventListener {

    void playAudio(PlayerItem nextPlayerItem);

    void updatePlayerItem(PlayerItem item);

    void onItemChanged(PlayerItem item);

    void onTitleChanged(String title);

    void onSubtitleChanged(String subtitle);

    void onItemStarted(PlayerItem item);

    void onItemPaused(PlayerItem item);

    @Override
    default void onClose(PlayerItem item) {
    }

    @Override
    default void onMessage(String message) {
    }

    @Override
    default void onEvaluate(PlayerItem item) {
    }

    @Override
    default void onBuy(PlayerItem item) {
    }

    @Override
    default void onShare(PlayerItem item) {
    }

    /**
     * A section picked in the player's chapter list is played and shown as the screen's item.
     */
    @Override
    default void onChapterItemClick(PlayerItem item) {
        updatePlayerItem(item);
    }
}
