/*
 * A titled group of chapter items, shown as one list row.
 */
package com.obdera.dlbizplayer.video.chapter;

import java.util.List;

public interface ChapterGroup<S extends ChapterItem> {

    String getFirstTitle();

    List<S> getItemList();
}
