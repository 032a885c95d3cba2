/*
 * One playable section: its title and the player item it opens.
 */
package com.obdera.dlbizplayer.video.chapter;

import com.obdera.dlplayer.domain.PlayerItem;

public interface ChapterItem {

    PlayerItem getPlayerItem();

    String getSectionTitle();
}
