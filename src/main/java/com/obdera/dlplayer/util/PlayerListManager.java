/*
 * Keeps one shared playlist and answers navigation questions about it: the next or previous item
 * for a play mode, and whether an item is first or last. Items are located with indexOf, so
 * matching follows PlayerItem.equals and the first equal item wins. Mode 1 wraps around, mode 3
 * picks a random index, and mode 4 repeats the current item. Any other mode walks the list without
 * wrapping and returns null at either end. Each query first rejects a missing or empty list or a
 * null item.
 */
package com.obdera.dlplayer.util;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.base.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerListManager {

    private static PlayerListManager instance = null;
    private List<PlayerItem> playList;

    public static PlayerListManager getInstance() {
        if (instance == null) {
            synchronized (PlayerListManager.class) {
                if (instance == null) {
                    instance = new PlayerListManager();
                }
            }
        }
        return instance;
    }

    /**
     * The items are copied into the manager's own list, and clearing it first makes each call
     * replace the earlier contents rather than append. A null argument makes addAll throw.
     */
    public void setPlayList(List<PlayerItem> playList) {
        clearPlayList();
        if (this.playList == null) {
            this.playList = new ArrayList<>();
        }
        this.playList.addAll(playList);
    }

    /**
     * This is the live internal list, so changes made through it affect later navigation.
     */
    public List<PlayerItem> getPlayList() {
        return this.playList;
    }

    /**
     * 找下一个
     */
    public PlayerItem findNextItem(PlayerItem currentPlayerItem, int playMode) {
        if (isItemInvalid(currentPlayerItem)) {
            LogUtil.error("PlayerListManager", "findNextMediaFile mPlayerItemList is null,retrun!");
            return null;
        }
        int finalPosition;
        int maxSize = this.playList.size();
        // An item that is not in the list gives -1. With 3 items, mode 1 and the default mode then
        // move to index 0, and mode 4 returns null.
        int currentPosition = this.playList.indexOf(currentPlayerItem);
        if (playMode == 1) {//列表循环(顺序)
            // A one-item list gives null in mode 1 rather than repeating the item.
            if (maxSize <= 1) {
                finalPosition = -1;
            } else if (currentPosition == maxSize - 1) {
                // Example: with 3 items and the current item at index 2, the next item is index 0.
                finalPosition = 0;
            } else {
                finalPosition = currentPosition + 1;
            }
        } else if (playMode == 3) {//随机播放
            // The random index may repeat the current item. It ignores whether the current item is
            // in the list at all.
            finalPosition = new Random().nextInt(this.playList.size());
        } else if (playMode == 4) {//单曲循环
            finalPosition = currentPosition;
        } else {
            if (maxSize <= 1) {
                finalPosition = -1;
            } else if (currentPosition == maxSize - 1) {
                // The default mode stops at the end: with 3 items and the current item at index 2,
                // the result is null.
                finalPosition = -1;
            } else {
                finalPosition = currentPosition + 1;
            }
        }
        LogUtil.debug("PlayerListManager", "findNextMediaFile finalPosition: " + finalPosition + "/" + maxSize);
        if (finalPosition <= -1) {
            return null;
        }

        return this.playList.get(finalPosition);
    }

    /**
     * 找上一个
     */
    public PlayerItem findPreviousItem(PlayerItem currentPlayerItem, int playMode) {
        if (isItemInvalid(currentPlayerItem)) {
            LogUtil.error("PlayerListManager", "findPreMediaFile mPlayerItemList is null,retrun!");
            return null;
        }
        int finalPosition;
        int maxSize = this.playList.size();
        // An item that is not in the list gives -1, which becomes -2 in mode 1 and in the default
        // mode, so both return null.
        int currentPosition = this.playList.indexOf(currentPlayerItem);
        if (playMode == 1) {//列表循环(顺序)
            if (maxSize <= 1) {
                finalPosition = -1;
            } else if (currentPosition == 0) {
                // Example: with 3 items and the current item at index 0, the previous item is
                // index 2.
                finalPosition = maxSize - 1;
            } else {
                finalPosition = currentPosition - 1;
            }
        } else if (playMode == 3) {//随机播放
            finalPosition = new Random().nextInt(this.playList.size());
        } else if (playMode == 4) {
            finalPosition = currentPosition;
        } else {
            if (maxSize <= 1) {
                finalPosition = -1;
            } else if (currentPosition == 0) {
                finalPosition = -1;
            } else {
                finalPosition = currentPosition - 1;
            }
        }
        LogUtil.debug("PlayerListManager", "findPreMediaFile finalPosition: " + finalPosition + "/" + maxSize);
        if (finalPosition <= -1) {
            return null;
        }

        return this.playList.get(finalPosition);
    }

    /**
     * 是否是最后一个播放项
     */
    public boolean isLastItem(PlayerItem currentPlayerItem) {
        if (isItemInvalid(currentPlayerItem)) {
            LogUtil.error("PlayerListManager", "isLastPlayerItem mPlayerItemList is null,retrun!");
            // Invalid input reports true, the same as being on the last item.
            return true;
        }
        boolean isLast;
        int maxSize = this.playList.size();
        int currentPosition = this.playList.indexOf(currentPlayerItem);
        // An item that is not in the list gives -1 + 1 = 0. That equals maxSize only for an empty
        // list, which is already rejected, so such an item is reported as not last.
        if (currentPosition + 1 == maxSize) {
            isLast = true;
        } else {
            isLast = false;
        }
        LogUtil.debug("PlayerListManager", "isLastPlayerItem: " + isLast);
        return isLast;
    }

    /**
     * 是否是第一个播放项
     */
    public boolean isFirstItem(PlayerItem currentPlayerItem) {
        if (isItemInvalid(currentPlayerItem)) {
            LogUtil.error("PlayerListManager", "isFirstPlayerItem mPlayerItemList is null,retrun!");
            // Invalid input reports true here as well. An item that is not in the list (-1) is
            // reported as not first.
            return true;
        }
        boolean isFirst;
        int currentPosition = this.playList.indexOf(currentPlayerItem);
        if (currentPosition == 0) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        LogUtil.debug("PlayerListManager", "isFirstPlayerItem: " + isFirst);
        return isFirst;
    }

    /**
     * 清空播放项
     */
    public void clearPlayList() {
        // The same list object is emptied in place, so a list returned earlier by getPlayList
        // becomes empty too.
        if (this.playList != null) {
            LogUtil.debug("PlayerListManager", "mPlayerItemList clear");
            this.playList.clear();
        }
    }

    private boolean isItemInvalid(PlayerItem currentPlayerItem){
        return this.playList == null || this.playList.size() <= 0 || currentPlayerItem == null;
    }

}
