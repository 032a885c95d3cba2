package com.talvivel.subjectivequestion.download.common;

import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadTaskListener;
import com.obdera.download.model.UnzipCheckCallback;

/**
 * <p>
 * 描述：空监听器
 */
class NullDownloadListener implements DownloadTaskListener {
    /**
     * add到任务队列
     *
     * @param baseFile task
     */
    @Override
    public void onTaskAdded(BaseFile baseFile) {

    }

    /**
     * Nothing to check for other types: the finished download is reported as done, so
     * VideoNotifier posts the 8 event after status 6.
     */
    @Override
    public boolean onTaskFinished(BaseFile baseFile, UnzipCheckCallback listener) {
        if (listener != null) {
            listener.onSuccess();
        }
        return false;
    }

    /**
     * 从任务队列移除
     *
     * @param baseFile task
     */
    @Override
    public void onTaskRemoved(BaseFile baseFile) {

    }

    /**
     * 判断任务是否可以恢复
     *
     * @return 是否可以恢复
     */
    @Override
    public boolean canResumeDownload() {
        return false;
    }
}
