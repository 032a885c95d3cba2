package com.talvivel.subjectivequestion.study.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * View for the downloaded-video player; its only own callback reports the screen mode.
 */
public interface DownloadView extends ContentView {

    void onScreenModeChanged(int screenMode);
}
