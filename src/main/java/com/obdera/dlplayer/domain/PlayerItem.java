/*
 * Carries what is needed to play one video or audio item: URL variants, ids, format, position data
 * and flags. It moves between components as a Parcelable or through Java serialization, and every
 * field is a String, int or boolean. Many setters and getters are aliases that read or write a
 * shared field under another name. Equality and hash follow videoId. The Parcel layout is a fixed
 * field order that the writer and the reading constructor must share.
 */
package com.obdera.dlplayer.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 播放项：一个可播放的视频或音频。source type 1–5 在线（HLS 与代理），6 本地代理，7 本地加密，8 直接播放。
 */
public class PlayerItem implements Parcelable, Serializable {
    /**
     * playUrl is separate from defaultPlayUrl; setSourceUrl and setOriginalUrl both write
     * defaultPlayUrl, not playUrl.
     */
    private String playUrl;
    private String defaultPlayUrl;
    private String backupUrl;
    private String videoUrl;
    private String audioUrl;
    private String title;
    /**
     * name is also written by setVideoName and setDisplayName; title is a separate field.
     */
    private String name;
    private String uid;
    private String cwId;
    private String cwareId;
    private String videoId;
    private String courseId;
    private String subjectId;
    private String categoryId;
    private String chapterId;
    private String videoType;
    private String effectType;
    /**
     * playMode is shared by five setters (setPlayMode, setMediaFormat, setVideoFormat,
     * setDefinition and setFlashType), so the last one called wins.
     */
    private String playMode;
    private String hlsUrl;
    private String hlsTokenUrl;
    private String hlsSecUrl;
    private String onlinePlayUrl;
    /**
     * downloadPath doubles as the local path through getLocalPath and setLocalPath.
     */
    private String downloadPath;
    private String deviceId;
    private String paperUrl;
    private String paperTime;
    private boolean part;
    /**
     * sourceType is also written by setPlayType and setContentType.
     */
    private int sourceType;
    /**
     * 0 means no target was set; getTargetSourceType then falls back to sourceType.
     */
    private int targetSourceType;
    private int mediaType;
    /**
     * lastPosition is also written by setStartPosition.
     */
    private int lastPosition;
    /**
     * recordPosition is separate from lastPosition, and no alias writes it.
     */
    private int recordPosition;
    /**
     * maxProgress is also written by setDuration.
     */
    private int maxProgress;
    private boolean recordEnabled;
    private boolean purchased;
    private boolean open;
    private boolean downloaded;
    private boolean localPlay;
    private boolean live;

    /**
     * Leaves every string null, every number 0 and every flag false.
     */
    public PlayerItem() {
    }

    /**
     * Only videoUrl is set, so isAudio is false and equals falls back to identity until a video id
     * is set.
     */
    public PlayerItem(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDefaultPlayUrl() {
        return defaultPlayUrl;
    }

    public void setDefaultPlayUrl(String defaultPlayUrl) {
        this.defaultPlayUrl = defaultPlayUrl;
    }

    /**
     * Writes defaultPlayUrl, the same as setDefaultPlayUrl.
     */
    public void setSourceUrl(String value) {
        this.defaultPlayUrl = value;
    }

    /**
     * Also writes defaultPlayUrl.
     */
    public void setOriginalUrl(String value) {
        this.defaultPlayUrl = value;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes name, the same as setName.
     */
    public void setVideoName(String value) {
        this.name = value;
    }

    /**
     * Also writes name.
     */
    public void setDisplayName(String value) {
        this.name = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns uid, the same as getUid.
     */
    public String getUserId() {
        return uid;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Items of the same video are equal: the chapter lists hold items of their own, which playlist
     * lookups (indexOf) find by video. Items without a video id are equal only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        // Example: separate items both with videoId v1 are equal. If either id is null, only the
        // same object matches, which keeps equals symmetric.
        return this == o || videoId != null && o instanceof PlayerItem && videoId.equals(((PlayerItem) o).videoId);
    }

    @Override
    public int hashCode() {
        // The hash follows videoId, so set the video id before using an item as a HashSet entry or
        // HashMap key. Changing it afterwards leaves the entry under its old hash.
        return videoId != null ? videoId.hashCode() : System.identityHashCode(this);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns videoId, the same as getVideoId.
     */
    public String getPlayVideoId() {
        return videoId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    /**
     * Writes playMode, like setPlayMode and the other format setters.
     */
    public void setMediaFormat(String value) {
        this.playMode = value;
    }

    public void setVideoFormat(String value) {
        this.playMode = value;
    }

    public void setDefinition(String value) {
        this.playMode = value;
    }

    public void setFlashType(String value) {
        this.playMode = value;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getHlsTokenUrl() {
        return hlsTokenUrl;
    }

    public void setHlsTokenUrl(String hlsTokenUrl) {
        this.hlsTokenUrl = hlsTokenUrl;
    }

    /**
     * Returns hlsTokenUrl; no separate field backs this name.
     */
    public String getHlsDomainPlayUrl() {
        return hlsTokenUrl;
    }

    public String getHlsSecUrl() {
        return hlsSecUrl;
    }

    public void setHlsSecUrl(String hlsSecUrl) {
        this.hlsSecUrl = hlsSecUrl;
    }

    /**
     * Returns hlsSecUrl under another name.
     */
    public String getHlsIpSecPlayUrl() {
        return hlsSecUrl;
    }

    public String getOnlinePlayUrl() {
        return onlinePlayUrl;
    }

    public void setOnlinePlayUrl(String onlinePlayUrl) {
        this.onlinePlayUrl = onlinePlayUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getLocalPath() {
        return downloadPath;
    }

    /**
     * Writes downloadPath, the same as setDownloadPath.
     */
    public void setLocalPath(String value) {
        this.downloadPath = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns deviceId, the same as getDeviceId.
     */
    public String getAndroidId() {
        return deviceId;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    public boolean isPart() {
        return part;
    }

    public void setPart(boolean part) {
        this.part = part;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Writes sourceType; getTargetSourceType follows it while no target is set.
     */
    public void setPlayType(int value) {
        this.sourceType = value;
    }

    public void setContentType(int value) {
        this.sourceType = value;
    }

    /**
     * Local items never get a target, so the source type stands in for it.
     */
    public int getTargetSourceType() {
        // Example: a local item with sourceType 6 and no target returns 6. An online item with
        // sourceType 1 and target 3 returns 3.
        return targetSourceType != 0 ? targetSourceType : sourceType;
    }

    public void setTargetSourceType(int targetSourceType) {
        this.targetSourceType = targetSourceType;
    }

    /**
     * Same result as getTargetSourceType, including the fallback to sourceType.
     */
    public int getPlayUrlType() {
        return getTargetSourceType();
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Writes lastPosition, the same as setLastPosition.
     */
    public void setStartPosition(int value) {
        this.lastPosition = value;
    }

    public int getRecordPosition() {
        return recordPosition;
    }

    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Writes maxProgress, the same as setMaxProgress.
     */
    public void setDuration(int value) {
        this.maxProgress = value;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isLocalPlay() {
        return localPlay;
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAudio() {
        // Audio is decided by a non-empty audioUrl alone; mediaType is not consulted.
        return audioUrl != null && !audioUrl.isEmpty();
    }

    @Override
    public String toString() {
        // Only identifying and source fields appear here, not positions or flags.
        return "PlayerItem{title=" + title + ", cwareId=" + cwareId + ", videoId=" + videoId
                + ", sourceType=" + sourceType + ", targetSourceType=" + targetSourceType + ", playUrl=" + playUrl + "}";
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format. The Parcel constructor reads the same fields in
        // the same order, so adding or moving a field means changing both places together.
        dest.writeString(playUrl);
        dest.writeString(defaultPlayUrl);
        dest.writeString(backupUrl);
        dest.writeString(videoUrl);
        dest.writeString(audioUrl);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(cwId);
        dest.writeString(cwareId);
        dest.writeString(videoId);
        dest.writeString(courseId);
        dest.writeString(subjectId);
        dest.writeString(categoryId);
        dest.writeString(chapterId);
        dest.writeString(videoType);
        dest.writeString(effectType);
        dest.writeString(playMode);
        dest.writeString(hlsUrl);
        dest.writeString(hlsTokenUrl);
        dest.writeString(hlsSecUrl);
        dest.writeString(onlinePlayUrl);
        dest.writeString(downloadPath);
        dest.writeString(deviceId);
        dest.writeString(paperUrl);
        dest.writeString(paperTime);
        // Booleans are written as int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(part ? 1 : 0);
        dest.writeInt(sourceType);
        dest.writeInt(targetSourceType);
        dest.writeInt(mediaType);
        dest.writeInt(lastPosition);
        dest.writeInt(recordPosition);
        dest.writeInt(maxProgress);
        dest.writeInt(recordEnabled ? 1 : 0);
        dest.writeInt(purchased ? 1 : 0);
        dest.writeInt(open ? 1 : 0);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(localPlay ? 1 : 0);
        dest.writeInt(live ? 1 : 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * field.
     */
    protected PlayerItem(Parcel in) {
        playUrl = in.readString();
        defaultPlayUrl = in.readString();
        backupUrl = in.readString();
        videoUrl = in.readString();
        audioUrl = in.readString();
        title = in.readString();
        name = in.readString();
        uid = in.readString();
        cwId = in.readString();
        cwareId = in.readString();
        videoId = in.readString();
        courseId = in.readString();
        subjectId = in.readString();
        categoryId = in.readString();
        chapterId = in.readString();
        videoType = in.readString();
        effectType = in.readString();
        playMode = in.readString();
        hlsUrl = in.readString();
        hlsTokenUrl = in.readString();
        hlsSecUrl = in.readString();
        onlinePlayUrl = in.readString();
        downloadPath = in.readString();
        deviceId = in.readString();
        paperUrl = in.readString();
        paperTime = in.readString();
        part = in.readInt() == 1;
        sourceType = in.readInt();
        targetSourceType = in.readInt();
        mediaType = in.readInt();
        lastPosition = in.readInt();
        recordPosition = in.readInt();
        maxProgress = in.readInt();
        recordEnabled = in.readInt() == 1;
        purchased = in.readInt() == 1;
        open = in.readInt() == 1;
        downloaded = in.readInt() == 1;
        localPlay = in.readInt() == 1;
        live = in.readInt() == 1;
    }

    /**
     * CREATOR is the static factory Android looks up to rebuild items from a Parcel, and it also
     * builds arrays for typed array reads.
     */
    public static final Creator<PlayerItem> CREATOR = new Creator<PlayerItem>() {
        @Override
        public PlayerItem createFromParcel(Parcel in) {
            return new PlayerItem(in);
        }

        @Override
        public PlayerItem[] newArray(int size) {
            return new PlayerItem[size];
        }
    };
}
