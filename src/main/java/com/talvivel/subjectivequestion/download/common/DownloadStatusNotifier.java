package com.talvivel.subjectivequestion.download.common;

import com.obdera.download.model.BaseFile;

/**
 * <p>
 * 描述：下载状态通知器
 */
public interface DownloadStatusNotifier {

    /**
     * 暂停下载
     *
     * @param download download
     */
    void notifyPaused(BaseFile download);

    /**
     * 下载错误通知
     *
     * @param download  下载对象
     * @param errorType 错误类型
     */
    void notifyError(BaseFile download, int errorType);

    /**
     * 通知进度变更
     *
     * @param download 下载对象
     */
    void notifyProgress(BaseFile download);

    /**
     * 通知下载完成
     *
     * @param download 下载对象
     */
    void notifyComplete(BaseFile download);
}
