/*
 * Handles download task events and turns a finished file into its usable form. Added and removed
 * tasks are written to VideoDownloadDb. onTaskFinished chooses a branch by file name. It either
 * decodes a zip with the cwId and device key and rewrites the stored path, or extracts the archive
 * beside itself and deletes it. The outcome goes to the UnzipCheckCallback, and the method returns
 * false on success and true on failure, which reportFailure supplies. canResumeDownload lets the
 * downloader continue only on Wi-Fi or when Wi-Fi-only mode is off.
 */
package com.talvivel.subjectivequestion.download.task;

import com.obdera.framework.app.AppContext;
import com.obdera.base.common.log.LogUtil;
import com.obdera.framework.core.util.DeviceUtil;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.dldownload.download.DownloadSettings;
import com.obdera.dldownload.download.decode.ZipDecoder;
import com.obdera.download.model.UnzipCheckCallback;
import com.obdera.download.model.DownloadIndex;
import com.obdera.download.model.BaseFile;
import com.obdera.download.model.DownloadTaskListener;
import com.obdera.encode.Encode;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.download.util.ZipExtractor;

import java.io.File;
import java.io.IOException;

public class VideoDownloadListener implements DownloadTaskListener {

    private static final String logTag = VideoDownloadListener.class.getSimpleName();

    /**
     * Writes the task's progress record when the downloader adds the task.
     */
    @Override
    public void onTaskAdded(BaseFile task) {
        VideoDownloadDb.updateDownloadProgress(task);
    }

    /**
     * A removed task is recorded as complete in the database.
     */
    @Override
    public void onTaskRemoved(BaseFile task) {
        VideoDownloadDb.markDownloadComplete(task);
    }

    /**
     * 下载完成后处理文件，处理失败时返回 true。
     */
    @Override
    public boolean onTaskFinished(BaseFile task, UnzipCheckCallback callback) {
        File downloadFile = new File(task.getDownloadPath(), task.getFileName());
        DownloadIndex index = task.getDownloadIndex();
        if (downloadFile.getName().contains(".zip")) {
            LogUtil.info(logTag, "");
            String fPath = downloadFile.getAbsolutePath();
            // A decode result of 1 is the only success; any other value goes to reportFailure.
            int decodeReturn = ZipDecoder.decode(AppContext.getContext(), fPath,
                    index.getCwId(), DeviceUtil.getDeviceKey(AppContext.getContext()));
            if (decodeReturn == 1) {
                // The new path is the parent of the file's folder plus the video id and media
                // type, so /sd/dl/c1/v12/videofile.zip gives /sd/dl/c1/v12. It is written to the
                // record whenever it differs from fPath.
                String _path = fPath.substring(0, fPath.lastIndexOf("/"));
                String newPath = _path.substring(0, _path.lastIndexOf("/"))
                        + File.separator
                        + StringUtil.toPathName(index.getVideoId())
                        + index.getMediaType();
                if (fPath != null && !fPath.equals(newPath)) {
                    VideoDownloadDb.updateDownloadPath(index.getCwId(), index.getVideoId(),
                            PageExtra.getUid(), newPath, Integer.parseInt(index.getMediaType()));
                }
                if (callback != null) {
                    LogUtil.info(logTag, "下载完成，解压完成");
                    callback.onSuccess();
                }
                return false;
            }
            return reportFailure(callback);
        }
        if (downloadFile.getName().contains("")) {
            LogUtil.info(logTag, "");
            String fPath = downloadFile.getAbsolutePath();
            String outPath = fPath.substring(0, fPath.lastIndexOf("/"));
            ZipExtractor extractor = new ZipExtractor(null, downloadFile, outPath);
            try {
                // The archive is extracted into its own folder and only then deleted; an
                // IOException skips the delete and reports failure.
                extractor.unzip(downloadFile, outPath);
                downloadFile.delete();
                if (callback != null) {
                    callback.onSuccess();
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return reportFailure(callback);
            }
        }
        LogUtil.info(logTag, "");
        try {
            Encode.reEncodefile4self(downloadFile.getPath(), DeviceUtil.getDeviceKey(AppContext.getContext()));
            File newfile = new File(downloadFile.getParent(), downloadFile.getName());
            newfile.renameTo(new File(downloadFile.getParent(), "videofile.mp4"));
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        } catch (Exception e1) {
            LogUtil.info(logTag, "");
            e1.printStackTrace();
            return reportFailure(callback);
        }
    }

    /**
     * Tells the callback that the file could not be processed (11) and gives onTaskFinished's
     * answer for a failure.
     */
    private static boolean reportFailure(UnzipCheckCallback callback) {
        // A null callback is allowed, and the failure result true is still returned.
        if (callback != null) {
            callback.onFailure(String.valueOf(11),
                    AppContext.getContext().getString(R.string.download_encode_fail_str));
        }
        return true;
    }

    /**
     * Allows resuming on Wi-Fi, or on any network when Wi-Fi-only mode is off; whether a
     * connection exists is not checked here.
     */
    @Override
    public boolean canResumeDownload() {
        boolean canDownload = NetUtil.isWifi(AppContext.getContext()) || !DownloadSettings.getInstance()
                .isWifiOnly();
        return canDownload;
    }

}
