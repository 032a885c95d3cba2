package com.talvivel.subjectivequestion.study.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

/**
 * View for the downloaded-video player; its only own callback reports a chapter position.
 */
public interface DownloadView extends ContentView {

    void onChapterChanged(int position);
}
