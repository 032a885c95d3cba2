/*
 * Process-wide singleton that keeps the current course's player items and chapter parts. The lists
 * are stored by reference, so later changes the caller makes to them are visible here.
 */
package com.talvivel.subjectivequestion.study.model;

import com.obdera.dlplayer.domain.PlayerItem;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import java.util.List;

/**
 * 当前课程的播放列表与章节 (按引用保存)
 */
public class VideoDataCache {

    private List<PlayerItem> playerItems;
    private List<VideoPart> videoParts;

    private VideoDataCache() {
    }

    private static class Holder {
        private static final VideoDataCache INSTANCE = new VideoDataCache();
    }

    public static VideoDataCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces the reference without copying; passing null clears it.
     */
    public void setPlayerItems(List<PlayerItem> playerItems) {
        this.playerItems = playerItems;
    }

    /**
     * Same reference semantics as setPlayerItems.
     */
    public void setVideoParts(List<VideoPart> videoParts) {
        this.videoParts = videoParts;
    }
}
