/*
 * Passes a page click from the paper view to the manager's current player controller, posted to
 * the controller's UI thread queue.
 */
package com.obdera.dlbizplayer.video;

import com.obdera.dlbizplayer.paper.contract.PaperViewCallback;

class PaperPageClickListener implements PaperViewCallback.PageClickListener {
    /**
     * Set by setPaperView right after construction; onPageClick reads it on each click.
     */
    BizVideoPlayerManager manager;
    @Override
    public void onPageClick(int position) {
        final int finalPosition = position;
        if (this.manager.playerController != null) {
            // The controller is read again inside run, so the click goes to whichever controller
            // is set when the posted task runs.
            this.manager.playerController.post(new Runnable() {
                @Override
                public void run() {
                    PaperPageClickListener.this.manager.playerController.
                            onPageClick(finalPosition);
                }
            });
        }
    }
}
