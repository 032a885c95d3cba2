package com.obdera.download.model;

/**
 * Hooks the notifier runs for one kind of download.
 */
public interface DownloadTaskListener {

    void onTaskAdded(BaseFile baseFile);

    boolean onTaskFinished(BaseFile baseFile, UnzipCheckCallback callback);

    void onTaskRemoved(BaseFile baseFile);

    boolean canResumeDownload();
}
