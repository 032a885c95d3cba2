package com.obdera.download.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of one download: the cw id, the video id and the media type as text.
 */
public class DownloadIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String cwId;
    private final String videoId;
    private final String mediaType;

    public DownloadIndex(String cwId, String videoId, String mediaType) {
        this.cwId = cwId;
        this.videoId = videoId;
        this.mediaType = mediaType;
    }

    public String getCwId() {
        return cwId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadIndex)) {
            return false;
        }
        DownloadIndex other = (DownloadIndex) o;
        return Objects.equals(cwId, other.cwId) && Objects.equals(videoId, other.videoId)
                && Objects.equals(mediaType, other.mediaType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cwId, videoId, mediaType);
    }

    @Override
    public String toString() {
        return cwId + "/" + videoId + "/" + mediaType;
    }
}
