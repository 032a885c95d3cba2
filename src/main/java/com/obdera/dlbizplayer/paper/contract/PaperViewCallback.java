/*
 * Operations a lecture-notes view offers its driver: content, sections, playback-position sync,
 * page message, image path, visibility and reset; PageClickListener reports taps back.
 */
package com.obdera.dlbizplayer.paper.contract;

import com.obdera.dlbizplayer.paper.entity.PaperItem;

import java.util.List;

public interface PaperViewCallback {
    void updatePosition(long currentPosition);

    void setContent(String content);

    void setPaperItems(List<PaperItem> paperItems);

    void showPageMsg(String pageMsg);

    void setImagePath(String imagePath);

    void onShow();

    void onHide();

    void reset();

    interface PageClickListener {
        void onPageClick(int position);
    }
}
