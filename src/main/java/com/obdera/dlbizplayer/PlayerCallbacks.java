/*
 * Declares the listener contract through which a player reports progress, item changes, paper list
 * loading, preparation, state changes, completion and release to its observer.
 */
package com.obdera.dlbizplayer;

import com.obdera.dlbizplayer.paper.entity.PaperItem;
import com.obdera.dlplayer.domain.PlayerItem;

import java.util.List;

public interface PlayerCallbacks {
    interface Listener {

        void onProgressChanged(int progress);

        void onItemChanged(PlayerItem playerItem);

        void onItemStarted(PlayerItem playerItem, int count);

        void onPaperListLoaded(List<PaperItem> paperItems);

        void onPrepared();

        void onStateChanged(int state);

        void onCompleted();

        void onReleased();
    }
}
