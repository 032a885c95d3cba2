/*
 * Plain bean of one lecture's download data on top of BaseFile. Every field starts as null or 0
 * and changes only through its setter; nothing here checks or links the values.
 */
package com.obdera.dldownload.download;

import com.obdera.download.model.BaseFile;

/**
 * A downloadable lecture: its ids, its six media URLs and the media type (0 video, 1 audio).
 */
public class DownloadEntry extends BaseFile {

    /**
     * Fixed serialization id of this class.
     */
    private static final long serialVersionUID = 1L;

    private String cwID;
    private String cwareID;
    private String chapterID;
    private String videoID;
    private String videoName;
    /**
     * MediaUrlUtil.getMediaUrl reads the six URL fields and skips empty ones. For audio it tries
     * zipAudioUrl, then audioUrl. For "hd" video it tries zipVideoHDUrl, videoHDUrl, zipVideoUrl,
     * then videoUrl. Otherwise it tries zipVideoUrl, then videoUrl.
     */
    private String videoUrl;
    private String videoHDUrl;
    private String zipVideoUrl;
    private String zipVideoHDUrl;
    /**
     * Used only when mediaType is 1.
     */
    private String audioUrl;
    private String zipAudioUrl;
    /**
     * Defaults to 0, so an entry whose type was never set counts as video.
     */
    private int mediaType;

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoHDUrl() {
        return videoHDUrl;
    }

    public void setVideoHDUrl(String videoHDUrl) {
        this.videoHDUrl = videoHDUrl;
    }

    public String getZipVideoUrl() {
        return zipVideoUrl;
    }

    public void setZipVideoUrl(String zipVideoUrl) {
        this.zipVideoUrl = zipVideoUrl;
    }

    public String getZipVideoHDUrl() {
        return zipVideoHDUrl;
    }

    public void setZipVideoHDUrl(String zipVideoHDUrl) {
        this.zipVideoHDUrl = zipVideoHDUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getZipAudioUrl() {
        return zipAudioUrl;
    }

    public void setZipAudioUrl(String zipAudioUrl) {
        this.zipAudioUrl = zipAudioUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
