/*
 * Receives taps on images shown in a DLPaperView, with their path.
 */
package com.obdera.dlbizplayer.paper.contract;

import com.obdera.dlbizplayer.paper.weight.DLPaperView;

public interface ImageClickListener {
    void onImageClick(DLPaperView paperView, String imagePath);
}
