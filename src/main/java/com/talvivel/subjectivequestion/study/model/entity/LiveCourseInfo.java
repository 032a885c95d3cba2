/*
 * Wraps a status code, a message and a time string around one DataBean that describes a course's
 * live content. That DataBean holds a title, an image, a LiveMapBean (a flag, a video id, an info
 * string and a cware id) and a list of chapters. Each ChapterListBean holds a name, a count and
 * its own list of VideoListBean entries, each with a start time, room ids, a status and ids. All
 * the classes are getter/setter holders with no logic, so any meaning of the int flags and
 * statuses is decided by callers.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import java.util.List;

public class LiveCourseInfo {

    private int code;
    private String msg;
    /**
     * data here is a single object, not a list as in GetCourseListData. A caller therefore gets
     * null, not an empty list, when it was never set.
     */
    private DataBean data;
    private String systemTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    /**
     * DataBean and the beans inside it are static nested classes, so they can be created without
     * an enclosing LiveCourseInfo instance.
     */
    public static class DataBean {

        private String imageUrl;
        private String selCourseTitle;
        private LiveMapBean liveMap;
        private List<ChapterListBean> chapterList;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSelCourseTitle() {
            return selCourseTitle;
        }

        public void setSelCourseTitle(String selCourseTitle) {
            this.selCourseTitle = selCourseTitle;
        }

        public LiveMapBean getLiveMap() {
            return liveMap;
        }

        public void setLiveMap(LiveMapBean liveMap) {
            this.liveMap = liveMap;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        public void setChapterList(List<ChapterListBean> chapterList) {
            this.chapterList = chapterList;
        }

        public static class LiveMapBean {

            /**
             * liveFlag and the other ints default to 0 when never set, so 0 cannot be told apart
             * from an absent value.
             */
            private int liveFlag;
            private int videoID;
            private String liveInfo;
            private int cwareID;

            public int getLiveFlag() {
                return liveFlag;
            }

            public void setLiveFlag(int liveFlag) {
                this.liveFlag = liveFlag;
            }

            public String getLiveInfo() {
                return liveInfo;
            }

            public void setLiveInfo(String liveInfo) {
                this.liveInfo = liveInfo;
            }

            public int getVideoID() {
                return videoID;
            }

            public void setVideoID(int videoID) {
                this.videoID = videoID;
            }

            public int getCwareID() {
                return cwareID;
            }

            public void setCwareID(int cwareID) {
                this.cwareID = cwareID;
            }
        }

        public static class ChapterListBean {

            private String chapterName;
            /**
             * videoCount is stored apart from videoList, and nothing keeps the two in step. A
             * chapter can report videoCount 3 while getVideoList() holds 2 entries or is null.
             */
            private int videoCount;
            private List<VideoListBean> videoList;

            public int getVideoCount() {
                return videoCount;
            }

            public void setVideoCount(int videoCount) {
                this.videoCount = videoCount;
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public List<VideoListBean> getVideoList() {
                return videoList;
            }

            public void setVideoList(List<VideoListBean> videoList) {
                this.videoList = videoList;
            }

            public static class VideoListBean {

                /**
                 * startTime is a long, the only 64-bit field in this file. It is stored as given,
                 * with no unit conversion.
                 */
                private long startTime;
                /**
                 * liveRoomID and backRoomID are separate Strings. An entry can carry either one or
                 * both, and nothing here chooses between them.
                 */
                private String liveRoomID;
                private int videoID;
                /**
                 * liveStatus is a raw int; no constants or checks in this class limit its range.
                 */
                private int liveStatus;
                private String videoName;
                private String cwID;
                private String backRoomID;
                /**
                 * cwareID is an int while cwID is a String, the same pairing as in
                 * GetCourseListData.DataBean. LiveMapBean carries only the int cwareID.
                 */
                private int cwareID;

                public String getCwID() {
                    return cwID;
                }

                public void setCwID(String cwID) {
                    this.cwID = cwID;
                }

                public String getBackRoomID() {
                    return backRoomID;
                }

                public void setBackRoomID(String backRoomID) {
                    this.backRoomID = backRoomID;
                }

                public String getVideoName() {
                    return videoName;
                }

                public void setVideoName(String videoName) {
                    this.videoName = videoName;
                }

                public String getLiveRoomID() {
                    return liveRoomID;
                }

                public void setLiveRoomID(String liveRoomID) {
                    this.liveRoomID = liveRoomID;
                }

                public long getStartTime() {
                    return startTime;
                }

                public void setStartTime(long startTime) {
                    this.startTime = startTime;
                }

                public int getVideoID() {
                    return videoID;
                }

                public void setVideoID(int videoID) {
                    this.videoID = videoID;
                }

                public int getLiveStatus() {
                    return liveStatus;
                }

                public void setLiveStatus(int liveStatus) {
                    this.liveStatus = liveStatus;
                }

                public int getCwareID() {
                    return cwareID;
                }

                public void setCwareID(int cwareID) {
                    this.cwareID = cwareID;
                }
            }
        }
    }
}
