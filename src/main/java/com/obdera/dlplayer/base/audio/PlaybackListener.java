/*
 * Callbacks a client registers through AudioManager2.setListener; PlayerCallbackStub forwards the
 * service's pause event to onPause.
 */
package com.obdera.dlplayer.base.audio;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 播放监听
 */
public interface PlaybackListener {


    /**
     * PlayerCallbackStub routes the service's start event to the player view rather than to this
     * method.
     */
    void onStart();

    void onPause();

    void onPlayItem(PlayerItem item);

    void onItemPrepared(PlayerItem item);

    void onItemChanged(PlayerItem item);

    void onItemError(PlayerItem item);

    void onItemStopped(PlayerItem item);

    void onCompleted();

    void onSeek(int progress);

    // 音频界面底部的课程、笔记、缓存按钮（BizAudioPlayerView）
    void onCourseClick(PlayerItem item);

    void onNoteClick(PlayerItem item);

    void onDownloadClick();

}
