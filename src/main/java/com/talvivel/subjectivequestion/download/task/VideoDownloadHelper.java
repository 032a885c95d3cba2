/*
 * Static helpers that queue, pause and delete video downloads and find videos by their download
 * index. Entry points such as enqueueVideo and downloadParts check the network, give each Video a
 * DownloadIndex and pass it to startDownload. startDownload builds the request URL, picks a target
 * path, saves the record in VideoDownloadDb and queues the Video with the shared
 * DownloadManager.instance. After each queue or pause, the status is written on the Video and in
 * the database. Most methods call ensureDownloadIndex first, because the lookups compare videos by
 * that index.
 */
package com.talvivel.subjectivequestion.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.tool.util.DateUtil;
import com.obdera.base.common.util.ListUtil;
import com.obdera.framework.common.util.FileUtil;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.base.common.util.SdCardUtil;
import com.obdera.base.common.util.StringUtil;
import com.obdera.framework.common.util.ToastUtil;
import com.obdera.framework.app.AppKeys;
import com.obdera.base.crypto.UrlCipher;
import com.obdera.framework.core.encode.HashUtil;
import com.obdera.dldownload.download.DownloadSettings;
import com.obdera.dldownload.download.util.DownloadPathUtil;
import com.obdera.dldownload.download.util.MediaUrlUtil;
import com.obdera.download.model.DownloadIndex;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.download.common.DownloadManager;
import com.talvivel.subjectivequestion.download.db.VideoDownloadDb;
import com.talvivel.subjectivequestion.study.model.entity.Video;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 视频下载辅助工具类，统一视频下载入队、暂停、批量操作等逻辑。
 */
public class VideoDownloadHelper {

    /**
     * 将单个视频加入下载队列并开始下载。
     */
    public static void enqueueVideo(Video video, String downloadPath, int mediaType) {
        // Returns quietly on a failed check, because checkNetworkForDownload has already shown the
        // user a notice.
        if (!checkNetworkForDownload(AppContext.getContext())) {
            return;
        }
        ensureDownloadIndex(video);
        // The index is rebuilt from the mediaType argument, so it can differ from the one
        // ensureDownloadIndex made from video.getMediaType(); the manager calls below see this
        // one.
        DownloadIndex index = new DownloadIndex(
                video.getCwID(),
                video.getVideoID(),
                String.valueOf(mediaType));
        video.setDownloadIndex(index);
        // Starts the download when the manager holds no task for this index, or when it reports
        // the video downloadable; otherwise nothing happens.
        if (!DownloadManager.instance.containsDownload(index) || DownloadManager.instance.isDownloadable(video)) {
            startDownload(video, downloadPath, mediaType);
        }
    }

    /**
     * 核心下载调用，负责构造下载地址、持久化记录并入队。
     */
    public static void startDownload(Video video, String downloadPath, int mediaType) {
        if (!checkNetworkForDownload(AppContext.getContext())) {
            return;
        }
        if (video == null) {
            return;
        }
        // An empty path turns off the custom-path setting and falls back to the default location;
        // if that is empty too, nothing is queued.
        if (TextUtils.isEmpty(downloadPath)) {
            DownloadSettings.getInstance().setCustomPath(false);
            downloadPath = DownloadPathUtil.getDefaultPath(AppContext.getContext());
        }
        if (TextUtils.isEmpty(downloadPath)) {
            return;
        }
        ensureDownloadIndex(video);
        // With no URL for this media type nothing can be fetched, so the user gets an error toast
        // and the Video is left unchanged.
        String mediaUrl = MediaUrlUtil.getMediaUrl(video, mediaType, "");
        if (StringUtil.isEmpty(mediaUrl)) {
            ToastUtil.show(AppContext.getContext(), R.string.download_file_error_tip_str);
            return;
        }
        String downloadUrl;
        if (mediaUrl.contains(".zip")) {
            video.setFileName("videofile.zip");
            String userId = PageExtra.getUid();
            String ptime = DateUtil.format(new Date());
            String pKey = HashUtil.hash(userId + ptime + AppKeys.getKey());
            downloadUrl = mediaUrl.contains("?")
                    ? mediaUrl + "&pkey=" + pKey + "&uid=" + userId + "&ptime=" + ptime
                    : mediaUrl + "?pkey=" + pKey + "&uid=" + userId + "&ptime=" + ptime;
            downloadUrl = downloadUrl.replace(" ", "%20");
        } else if (mediaUrl.contains("")) {
            video.setFileName("videofile.ccr");
            downloadUrl = mediaUrl;
        } else {
            video.setFileName(video.getVideoName());
            if (DownloadSettings.getInstance().isUrlEncrypted()) {
                downloadUrl = UrlCipher.encrypt(mediaUrl);
            } else {
                String userId = PageExtra.getUid();
                String ptime = DateUtil.format(new Date());
                String pKey = HashUtil.hash(userId + ptime + AppKeys.getKey());
                downloadUrl = mediaUrl.contains("?")
                        ? mediaUrl + "&pkey=" + pKey + "&uid=" + userId + "&ptime=" + ptime
                        : mediaUrl + "?pkey=" + pKey + "&uid=" + userId + "&ptime=" + ptime;
            }
        }
        video.setDownloadUrl(downloadUrl);
        video.setDisplayName(video.getVideoName());
        // A path and a database record are created only the first time, so a Video that already
        // has a path keeps its folder. Example: root /sd/dl, cwID c1, a videoID giving v1 and
        // mediaType 2 produce /sd/dl/c1/v12, with the media type joined with no separator.
        if (StringUtil.isEmpty(video.getDownloadPath())) {
            String path = downloadPath + File.separator + video.getCwID() + File.separator + StringUtil.toPathName(video.getVideoID()) + mediaType;
            video.setDownloadPath(path);
            VideoDownloadDb.saveDownloadVideo(video, mediaType, PageExtra.getUid(), "0");
        }
        // The space check runs on the directory above the stored path, so that path must contain
        // '/', or substring(0, -1) throws. When space is short, the path is rebuilt under the
        // current root with the same layout and written to the record, with no second check.
        if (!SdCardUtil.hasEnoughSpace(video.getDownloadPath().substring(0, video.getDownloadPath().lastIndexOf("/")), 300)) {
            String updateDp = downloadPath + File.separator + video.getCwID() + File.separator + StringUtil.toPathName(video.getVideoID()) + mediaType;
            String uid = PageExtra.getUid();
            VideoDownloadDb.updateDownloadPath(video.getCwID(), video.getVideoID(), uid, updateDp, mediaType);
            video.setDownloadPath(updateDp);
        }
        DownloadManager.instance.enqueueDownload(video);
        video.setDownloadStatus(3);
        VideoDownloadDb.updateDownloadStatus(video);
    }

    /**
     * Gives a Video a DownloadIndex from its cwID, videoID and own media type only when it has
     * none; an existing index is kept and a null Video is ignored.
     */
    public static void ensureDownloadIndex(Video video) {
        if (video == null) {
            return;
        }
        if (video.getDownloadIndex() == null) {
            video.setDownloadIndex(new DownloadIndex(
                    video.getCwID(),
                    video.getVideoID(),
                    String.valueOf(video.getMediaType())));
        }
    }

    /**
     * 直接入参的批量下载方法。
     */
    public static boolean downloadParts(List<VideoPart> partList,
                                        List<String> downloadIds,
                                        String dir) {
        // False means nothing started, because of no network or an empty part list; true means the
        // batch ran, not that any video was queued.
        if (!checkNetworkForDownload(AppContext.getContext())) {
            return false;
        }
        if (ListUtil.isEmpty(partList)) {
            return false;
        }
        if (!ListUtil.isEmpty(downloadIds)) {
            downloadSelectedVideos(partList, downloadIds, dir);
        } else {
            downloadAllUnfinished(partList, dir);
        }
        return true;
    }

    /**
     * Skips parts marked 1, marks the rest 3 and queues each video the manager reports
     * downloadable with that video's own media type; enqueueVideo checks the network again for
     * each one.
     */
    private static void downloadAllUnfinished(List<VideoPart> partList, String dir) {
        int size = partList.size();
        for (int i = 0; i < size; i++) {
            if (partList.get(i).getDownloadStatus() != 1) {
                partList.get(i).setDownloadStatus(3);
                List<Video> videos = partList.get(i).getVideoList();
                int childSize = videos.size();
                for (int j = 0; j < childSize; j++) {
                    Video video = videos.get(j);
                    ensureDownloadIndex(video);
                    video.setFileName(video.getVideoName());
                    if (DownloadManager.instance.isDownloadable(video)) {
                        enqueueVideo(video, dir, video.getMediaType());
                    }
                }
            }
        }
    }

    /**
     * Ids are matched against cwID and videoID joined with no separator, so cwID c1 and videoID v1
     * match c1v1. For each id, every part is marked 2 and every video is tested.
     */
    private static void downloadSelectedVideos(List<VideoPart> partList,
                                               List<String> downloadIds,
                                               String dir) {
        for (String id : downloadIds) {
            int size = partList.size();
            for (int i = 0; i < size; i++) {
                partList.get(i).setDownloadStatus(2);
                List<Video> videos = partList.get(i).getVideoList();
                int childSize = videos.size();
                for (int j = 0; j < childSize; j++) {
                    Video video = videos.get(j);
                    if (id.equals(video.getCwID() + video.getVideoID())) {
                        ensureDownloadIndex(video);
                        if (DownloadManager.instance.isDownloadable(video)) {
                            enqueueVideo(video, dir, video.getMediaType());
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a video the manager reports as downloading is paused, then marked 4 and saved; a null
     * video or an idle one is left untouched.
     */
    public static void pauseVideo(Video video) {
        if (video == null) {
            return;
        }
        ensureDownloadIndex(video);
        if (DownloadManager.instance.isDownloading(video)) {
            DownloadManager.instance.pauseDownload(video);
            video.setDownloadStatus(4);
            VideoDownloadDb.updateDownloadStatus(video);
        }
    }

    /**
     * The transfer is paused before the file is deleted, and deletion happens only when a download
     * path is stored.
     */
    public static void deleteVideoFile(Video video) {
        pauseVideo(video);
        if (video != null && StringUtil.isNotEmpty(video.getDownloadPath())) {
            FileUtil.delete(video.getDownloadPath());
        }
    }

    /**
     * Scans the videos of every part and returns one whose index equals index, or null; each video
     * is indexed first so getDownloadIndex is never null.
     */
    public static Video findVideoByIndex(List<VideoPart> partList,
                                         DownloadIndex index) {
        Video result = null;
        for (int i = 0; i < partList.size(); i++) {
            List<Video> videos = partList.get(i).getVideoList();
            for (int j = 0; j < videos.size(); j++) {
                Video video = videos.get(j);
                ensureDownloadIndex(video);
                if (video.getDownloadIndex().equals(index)) {
                    result = video;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true for any non-empty list, even if nothing was paused, and false for an empty one.
     */
    public static boolean pauseVideos(List<Video> videos) {
        if (ListUtil.isEmpty(videos)) {
            return false;
        }
        for (Video video : videos) {
            ensureDownloadIndex(video);
            if (DownloadManager.instance.isDownloading(video)) {
                ensureDownloadIndex(video);
                pauseVideo(video);
            }
        }
        return true;
    }

    /**
     * Accepts a raw list of mixed items, skips anything that is not a Video and returns the first
     * Video with an equal index, or null.
     */
    public static Video findVideoInList(List list, DownloadIndex index) {
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof Video) {
                Video video = (Video) obj;
                ensureDownloadIndex(video);
                if (video.getDownloadIndex().equals(index)) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * True at the first Video the manager reports as downloading; other items and an empty list
     * give false.
     */
    public static boolean hasActiveDownload(List list) {
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof Video) {
                Video video = (Video) obj;
                if (DownloadManager.instance.isDownloading(video)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A connected Wi-Fi network always passes, and another connection passes only when the user
     * allows non-Wi-Fi downloads. Each false result shows a notice first, which is why callers
     * return without a message of their own.
     */
    public static boolean checkNetworkForDownload(Context context) {
        if (NetUtil.isConnected(AppContext.getContext())) {
            if (NetUtil.isWifi(AppContext.getContext())) {
                return true;
            }
            if (UserPrefs.getInstance().isAllowNotWifiDownload()) {
                return true;
            }
            ToastUtil.showNotice(AppContext.getContext(), R.string.download_2g_3g_4g);
            return false;
        } else {
            ToastUtil.showNotice(AppContext.getContext(), R.string.no_internet);
            return false;
        }
    }
}
