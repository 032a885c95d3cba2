/*
 * Sends each download notification to a notifier chosen by the file's type. resolveNotifier gets
 * the type from DownloadTypeResolver (1 for DownloadEntry instances, 0 otherwise). The first time
 * a type is seen it creates a notifier through NotifierFactory and caches it in a SparseArray
 * keyed by type. The four dispatch methods share that lookup and then make the matching notify
 * call.
 */
package com.talvivel.subjectivequestion.download.common;

import android.util.SparseArray;

import com.obdera.download.model.BaseFile;

/**
 * <p>
 * 描述：通知路由
 */
public class NotifierRouter {
    private SparseArray<DownloadStatusNotifier> notifiers;

    public NotifierRouter() {
        this.notifiers = new SparseArray<>();
    }


    /**
     * With only types 0 and 1, at most two notifiers exist per router, each with its own handler
     * thread; a null file resolves to type 0.
     */
    private DownloadStatusNotifier resolveNotifier(BaseFile baseFile) {
        int downloadType = DownloadTypeResolver.resolveType(baseFile);
        DownloadStatusNotifier notifier = notifiers.get(downloadType);
        if (notifiers.get(downloadType) == null) {
            notifier = NotifierFactory.createNotifier(downloadType);
            if (notifier != null) {
                notifiers.put(downloadType, notifier);
            }
        }
        return notifier;
    }

    /**
     * 暂停任务
     *
     * @param downloadObj downloadObj
     */
    public void dispatchPaused(BaseFile downloadObj) {
        final DownloadStatusNotifier notifier = resolveNotifier(downloadObj);
        if (notifier == null) {
            return;
        }
        notifier.notifyPaused(downloadObj);
    }

    /**
     * 错误
     *
     * @param downloadObj downloadObj
     */
    public void dispatchError(BaseFile downloadObj, int errorType) {
        final DownloadStatusNotifier notifier = resolveNotifier(downloadObj);
        if (notifier == null) {
            return;
        }
        notifier.notifyError(downloadObj, errorType);
    }

    /**
     * 下载中
     *
     * @param downloadObj downloadObj
     */
    public void dispatchProgress(BaseFile downloadObj) {
        final DownloadStatusNotifier notifier = resolveNotifier(downloadObj);
        if (notifier == null) {
            return;
        }
        notifier.notifyProgress(downloadObj);
    }

    /**
     * 下载完成
     *
     * @param downloadObj downloadObj
     */
    public void dispatchComplete(BaseFile downloadObj) {
        final DownloadStatusNotifier notifier = resolveNotifier(downloadObj);
        if (notifier == null) {
            return;
        }
        notifier.notifyComplete(downloadObj);
    }
}
