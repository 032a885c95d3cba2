/*
 * Receives the parsed lecture-note sections, or the PaperException when loading fails.
 */
package com.obdera.dlbizplayer.paper.contract;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.entity.PaperItem;

import java.util.List;

public interface PaperDataListener {
    void onPaperItems(List<PaperItem> paperItems);

    void onPaperError(PaperException exception);
}
