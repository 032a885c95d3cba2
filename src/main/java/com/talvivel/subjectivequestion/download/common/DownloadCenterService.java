/*
 * Keeps a background service running while downloads are active. It listens on the app's local
 * broadcasts for download updates and turns each one into a call on the shared DownloadManager.
 * onCreate registers one receiver for a single update action, and onDestroy unregisters it. The
 * receiver reads an int "cmd" and a serialized DownloadIndex from each broadcast and looks the
 * file up in DownloadManager's queue. It then updates the file's status and size fields and
 * reports progress, completion, cancellation or an error. DownloadManager forwards these reports
 * to notifiers and drops the entry for everything except progress; command 100 stops the service
 * once that queue is empty.
 */
package com.talvivel.subjectivequestion.download.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.framework.app.AppContext;
import com.obdera.base.common.log.LogUtil;
import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadIndex;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.ModelApplication;

/**
 * <p>
 * 描述：下载服务
 */
public class DownloadCenterService extends Service {

    /**
     * 本地通知
     */
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    /**
     * Null while no receiver is registered; the register and unregister helpers both check it, so
     * repeated calls register or unregister at most once.
     */
    private DownloadReceiver receiver;

    /**
     * Returning null means the service can only be started, not bound;
     * DownloadManager.startDownload starts it with startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so the receiver hears updates from the first
        // start until onDestroy, and later starts do not register it again.
        registerDownloadReceiver();
        LogUtil.debug(DownloadConstants.TAG, "DownloadCenterService create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DownloadReceiver is a non-static inner class, so unregistering here stops
        // LocalBroadcastManager from holding it and, through it, this service after destruction.
        unregisterDownloadReceiver();
        LogUtil.debug(DownloadConstants.TAG, "DownloadCenterService destroy");
    }

    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Uses AppContext's context for LocalBroadcastManager and falls back to
     * ModelApplication.appContext when that is null; any exception is printed and swallowed rather
     * than failing onCreate.
     */
    private void registerDownloadReceiver() {
        try {
            if (receiver == null) {
                Context baseContext = AppContext.getContext();
                localBroadcastManager = LocalBroadcastManager.getInstance(baseContext != null ? baseContext : ModelApplication.appContext);
                receiver = new DownloadReceiver();
                intentFilter = new IntentFilter();
                intentFilter.addAction("com.obdera.notify.downloadUpdate");
                localBroadcastManager.registerReceiver(receiver, intentFilter);
                LogUtil.debug(DownloadConstants.TAG, "register download center download notify ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only command 100 reaches this; the service stops only when DownloadManager's queue is empty,
     * otherwise it keeps running.
     */
    private void checkAndStopService() {
        LogUtil.debug(DownloadConstants.TAG, "checkAndStopService");
        if (DownloadManager.instance.isIdle()) {
            stopSelf();
            LogUtil.debug(DownloadConstants.TAG, "checkAndStopService stop service");
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "cmd" extra defaults to -1, the same value as the error command.
            final int cmd = intent.getIntExtra("cmd", -1);

            BaseFile baseFile = null;

            final DownloadIndex baseFileIndex = (DownloadIndex)
                    intent.getSerializableExtra("downloadIndex");

            // 100 与 0 不针对单个下载文件
            boolean shouldCheckAndStopService = (100 == cmd
                    || 0 == cmd);

            // Every command except 100 and 0 needs a queued file. If the index is missing, the
            // queue is empty, or the index is not in it, the broadcast is dropped before the
            // switch with no status change and no report. For example, a progress broadcast (5)
            // for an entry already removed by completion is ignored.
            if (!shouldCheckAndStopService) {
                if (baseFileIndex == null || DownloadManager.instance.getDownloadMap() == null
                        || DownloadManager.instance.getDownloadMap().isEmpty()) {
                    return;
                }
                baseFile = DownloadManager.instance.getDownload(baseFileIndex);
                if (baseFile == null) {
                    return;
                }
            }

            // 下载各状态标志
            switch (cmd) {
                case 100:
                    checkAndStopService();
                    break;
                // Copies downloaded bytes, total size and percent from the extras, each read as 0
                // when missing. It then marks the file status 2, which isDownloading counts as
                // downloading, and reports progress, which leaves the entry queued.
                case 5:
                    long currentSize =
                            intent.getLongExtra("downloadSize", 0);
                    long size = intent.getLongExtra("size", 0);
                    int downloadPercent = intent.getIntExtra("percent", 0);
                    baseFile.setDownloadStatus(2);
                    baseFile.setDownloadSize(currentSize);
                    baseFile.setFileSize(size);
                    baseFile.setPercent(downloadPercent);
                    DownloadManager.instance.reportProgress(baseFile);
                    break;
                // The status is set before cancelDownload, which sends a paused notification and
                // then takes the entry off the queue.
                case 4:
                    baseFile.setDownloadStatus(4);
                    DownloadManager.instance.cancelDownload(baseFile);
                    break;
                // Command 0 needs no file: pauseAll gives every queued file status 4 and a paused
                // notification, then empties the queue. The service is not stopped here.
                case 0:
                    DownloadManager.instance.pauseAll();
                    break;
                // Completion carries the same extras as progress and ends with status 6, the
                // status pauseDownload only logs; reportComplete takes the entry off the queue.
                case 8:
                    currentSize =
                            intent.getLongExtra("downloadSize", 0);
                    size = intent.getLongExtra("size", 0);
                    downloadPercent = intent.getIntExtra("percent", 0);
                    baseFile.setDownloadStatus(2);
                    baseFile.setDownloadSize(currentSize);
                    baseFile.setFileSize(size);
                    baseFile.setPercent(downloadPercent);
                    baseFile.setDownloadStatus(6);
                    DownloadManager.instance.reportComplete(baseFile);
                    break;

                // A toast is picked by error type: 1000 and 1007 share one message, and unknown
                // types show none. Every branch then sets status 4, and reportError notifies and
                // removes the entry.
                case -1:
                    Integer errorType = (Integer)
                            intent.getSerializableExtra("errorType");
                    switch (errorType) {
                        case 1000:
                            // App开始下载时的初始化错误
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_download_start_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1003:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_ips_error_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1008:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_download_path_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1004:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_time_out_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1007:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_download_start_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1006:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_complete_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        case 1005:
                            ToastUtil.show(context, AppContext.getContext()
                                    .getString(R.string.download_error_tip_str));
                            baseFile.setDownloadStatus(4);
                            break;
                        default:
                            baseFile.setDownloadStatus(4);
                            break;
                    }
                    DownloadManager.instance.reportError(baseFile, errorType);
                    break;
            }
        }
    }
}
