package com.talvivel.subjectivequestion.study.view;

/**
 * Seek callbacks carry the media type; progress updates carry progress and position.
 */
public interface ProgressListener {

    void onSeekStarted(int duration, int mediaType);

    void onSeekFinished(int position, int mediaType);

    void onProgressChanged(int progress, int position);
}
