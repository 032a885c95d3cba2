/*
 * Immutable holder of the paper request parameters; only type, videoId, paperUrl and courseId have
 * getters.
 */
package com.obdera.dlbizplayer.paper.entity;

/**
 * 讲义请求参数
 */
public class PaperRequestInfo {

    private final int type;
    private final String videoId;
    private final String chapterId;
    private final String courseId;
    private final String playVideoId;
    private final String paperUrl;
    private final String paperTime;

    public PaperRequestInfo(int type, String videoId, String chapterId, String courseId, String playVideoId,
                            String paperUrl, String paperTime) {
        this.type = type;
        this.videoId = videoId;
        this.chapterId = chapterId;
        this.courseId = courseId;
        this.playVideoId = playVideoId;
        this.paperUrl = paperUrl;
        this.paperTime = paperTime;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Returns the paperUrl field under the name getPathUrl.
     */
    public String getPathUrl() {
        return paperUrl;
    }

    /**
     * Returns the courseId field under the name getCwareId.
     */
    public String getCwareId() {
        return courseId;
    }
}
