/*
 * Chapter row callbacks for section-title taps and whole-row taps.
 */
package com.obdera.dlbizplayer.video.chapter;

import com.obdera.dlplayer.domain.PlayerItem;

public interface ChapterItemListener {

    void onMoreClick();

    void onItemClick(PlayerItem playerItem);

}
