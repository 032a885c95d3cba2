/*
 * Keeps the app-wide queue of active downloads, keyed by DownloadIndex, and drives them through
 * DownloadController. Callers start, pause, delete and query files here, and starting also
 * launches DownloadCenterService. That service's receiver feeds progress, completion, cancellation
 * and error back through the report methods. Each report goes to NotifierRouter, which hands it to
 * a per-type notifier; completion, cancellation and error also remove the entry, and only an empty
 * queue lets the service stop. Files carry an int status: startDownload sets 3, pauses and errors
 * set 4, and deleteDownload sets 0.
 */
package com.talvivel.subjectivequestion.download.common;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.framework.app.AppContext;
import com.obdera.base.common.log.LogUtil;
import com.obdera.dldownload.download.down.DownloadController;
import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.base.common.util.StringUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 描述：下载管理
 */
public class DownloadManager {
    private static DownloadManager sharedInstance;

    /**
     * Built when the class is first loaded, so AppContext.getContext() must already return a
     * context then, because the constructor hands it to LocalBroadcastManager.
     */
    public static DownloadManager instance = getInstance();

    /**
     * 下载队列
     */
    private ConcurrentHashMap<DownloadIndex, BaseFile> downloads;

    /**
     * One router serves the whole manager, so its notifier cache, and the thread each cached
     * notifier starts, is shared by all downloads.
     */
    private NotifierRouter notifierRouter;

    /**
     * 本地通知
     */
    private LocalBroadcastManager broadcastManager;

    private DownloadManager() {
        downloads = new ConcurrentHashMap<>();
        notifierRouter = new NotifierRouter();
        broadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        LogUtil.debug(DownloadConstants.TAG, "register download center download notify ");
    }

    /**
     * 启动下载服务
     */
    private void startDownloadService() {
        // 启动下载服务
        Intent intent = new Intent(AppContext.getContext(), DownloadCenterService.class);
        AppContext.getContext().startService(intent);
    }

    /**
     * Lazily created with a double-checked lock; the static instance field already calls this at
     * class load, so later calls return that same object.
     */
    public static DownloadManager getInstance() {
        if (sharedInstance == null) {
            synchronized (DownloadManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DownloadManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * 将下载文件添加到队列
     *
     * @param downloadFile
     */
    public void enqueueDownload(BaseFile downloadFile) {
        startDownload(downloadFile, null);
    }

    /**
     * Resets the file to status 3 and queues it unless its index is already queued. In that case
     * the queued object keeps its slot and only its status is reset, while the newly passed object
     * goes to the controller. A file with a null index is never queued, so the service's receiver
     * drops its broadcasts, yet the download still starts. startService on an already running
     * service does not create a second instance.
     */
    public void startDownload(BaseFile e, Intent intent) {
        if (e == null) {
            return;
        }

        // reset
        e.setDownloadStatus(3);

        // 添加到下载队列
        if (e.getDownloadIndex() != null) {
            if (!downloads.containsKey(e.getDownloadIndex())) {
                downloads.put(e.getDownloadIndex(), e);
            } else {
                BaseFile downloadFile = downloads.get(e.getDownloadIndex());
                if (downloadFile != null) {
                    downloadFile.setDownloadStatus(3);
                }
            }
        }

        // 启动下载服务
        startDownloadService();

        //发起下载
        DownloadController.getInstance().start(e, intent);
    }


    /**
     * Records the prior status, then sets status 4 on both the passed and the queued object. The
     * controller is asked to pause only when the index is queued and the prior status was not 6,
     * the status completion broadcasts set. The entry stays in the queue.
     */
    public void pauseDownload(BaseFile e) {
        if (e == null) {
            return;
        }
        int status = e.getDownloadStatus();
        e.setDownloadStatus(4);
        if (e.getDownloadIndex() != null) {
            BaseFile download = downloads.get(e.getDownloadIndex());
            if (download != null) {
                download.setDownloadStatus(4);
                if (6 == status) {
                    LogUtil.debug(DownloadConstants.TAG, "pauseDownload checking status baseFile: " + e);
                } else {
                    DownloadController.getInstance().pause(download);
                }
            }
        }
    }

    /**
     * Sets status 0 and deletes the file at its download path whenever the path is non-empty, even
     * if the file is not queued. It then asks the controller to delete the queued object; the
     * queue entry itself is not removed here.
     */
    public void deleteDownload(BaseFile downloadFile) {
        if (downloadFile == null) {
            return;
        }

        // 移除下载任务
        downloadFile.setDownloadStatus(0);
        String path = downloadFile.getDownloadPath();
        LogUtil.info(DownloadConstants.TAG, "删除下载文件时path=" + path);
        if (StringUtil.isNotEmpty(path)) {
            FileUtil.delete(path);
        }
        if (downloadFile.getDownloadIndex() != null) {
            BaseFile download = downloads.get(downloadFile.getDownloadIndex());
            if (download != null) {
                download.setDownloadStatus(0);
                DownloadController.getInstance().delete(download);
            }
        }
    }

    public boolean containsDownload(DownloadIndex index) {
        if (index == null) {
            return false;
        }
        return downloads.containsKey(index);
    }

    /**
     * 判断下载暂停
     *
     * @param e BaseFile
     * @return true 可以暂停
     */
    public boolean isDownloadable(BaseFile e) {
        if (e == null) {
            return false;
        }
        // Statuses 0, 4 and 5 return true, while 2, 3 and 6 do not; for example, a file after
        // pauseDownload (status 4) returns true.
        int downloadStatus = e.getDownloadStatus();
        return downloadStatus == 0
                || downloadStatus == 4
                || downloadStatus == 5;
    }

    /**
     * 判断下载中
     *
     * @param e BaseFile
     * @return true 下载中
     */
    public boolean isDownloading(BaseFile e) {
        if (e == null) {
            return false;
        }
        // Status 3 is set by startDownload and status 2 by progress broadcasts; no other status
        // counts.
        int downloadStatus = e.getDownloadStatus();
        return downloadStatus == 2
                || downloadStatus == 3;
    }

    public BaseFile getDownload(DownloadIndex index) {
        if (index == null) {
            return null;
        }
        return downloads.get(index);
    }

    /**
     * Becomes true once pauseAll or the report and cancel methods have removed every entry;
     * DownloadCenterService stops itself only then.
     */
    public boolean isIdle() {
        return downloads.isEmpty();
    }

    /**
     * Returns the live map, not a copy, so changes made through it change the queue.
     */
    public ConcurrentHashMap<DownloadIndex, BaseFile> getDownloadMap() {
        return downloads;
    }

    /**
     * ConcurrentHashMap supports removal through its values iterator, so the queue empties in one
     * pass while each file gets status 4 and a paused notification.
     */
    public void pauseAll() {
        Iterator<BaseFile> iter = downloads.values().iterator();
        while (iter.hasNext()) {
            BaseFile baseFile = iter.next();
            if (baseFile != null) {
                baseFile.setDownloadStatus(4);
                notifierRouter.dispatchPaused(baseFile);
            }
            // 移除
            iter.remove();
        }
    }

    /**
     * dispatchPaused only queues a message on the notifier's thread, so the paused event may be
     * posted after the entry has been removed.
     */
    public void cancelDownload(BaseFile baseFile) {
        if (baseFile == null) {
            return;
        }
        notifierRouter.dispatchPaused(baseFile);
        removeDownload(baseFile);
    }

    public void reportError(BaseFile baseFile, int errorType) {
        if (baseFile == null) {
            return;
        }
        notifierRouter.dispatchError(baseFile, errorType);

        // remove from quose
        removeDownload(baseFile);
    }

    public void reportProgress(BaseFile baseFile) {
        if (baseFile == null) {
            return;
        }
        notifierRouter.dispatchProgress(baseFile);
    }

    public void reportComplete(BaseFile baseFile) {
        if (baseFile == null) {
            return;
        }
        notifierRouter.dispatchComplete(baseFile);

        // 完成后移出队列
        removeDownload(baseFile);
    }

    /**
     * Does nothing for a null file or index; removal is by index, so any object with the same
     * index removes the entry.
     */
    public void removeDownload(BaseFile baseFile) {
        if (baseFile == null || baseFile.getDownloadIndex() == null) {
            return;
        }
        downloads.remove(baseFile.getDownloadIndex());
    }
}
