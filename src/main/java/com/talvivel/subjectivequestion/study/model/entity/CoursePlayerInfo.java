/*
 * Holds a course's playback catalogue as plain mutable beans: an update time, a list of chapters
 * and a list of course-info entries. Each ChapterlistBean owns its own list of
 * VideoChapterListBean entries, which gives a two-level chapter-to-video tree. CourseInfoBean sits
 * beside that tree, and no code links it to the chapters. No method validates or converts
 * anything. Each getter returns exactly what was last set: null for objects never set, and 0 or
 * false for primitives.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import java.util.List;

public class CoursePlayerInfo {

    private String updateTime;
    /**
     * The lists are stored and returned as the same reference, so a caller that changes a returned
     * list changes this object's contents too.
     */
    private List<ChapterlistBean> chapterlist;
    private List<CourseInfoBean> courseInfo;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ChapterlistBean> getChapterlist() {
        return chapterlist;
    }

    public void setChapterlist(List<ChapterlistBean> chapterlist) {
        this.chapterlist = chapterlist;
    }

    public List<CourseInfoBean> getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(List<CourseInfoBean> courseInfo) {
        this.courseInfo = courseInfo;
    }

    public static class ChapterlistBean {

        private String chapterid;
        private String outchapterID;
        private String chaptertname;
        /**
         * order is text, so sorting chapters by it with String comparison puts "10" before "9"; a
         * numeric order needs parsing first.
         */
        private String order;
        /**
         * Each chapter carries its own video list. chapterid also appears on every video entry,
         * but nothing here checks that the two values agree.
         */
        private List<VideoChapterListBean> videoChapterList;

        public String getChapterid() {
            return chapterid;
        }

        public void setChapterid(String chapterid) {
            this.chapterid = chapterid;
        }

        public String getOutchapterID() {
            return outchapterID;
        }

        public void setOutchapterID(String outchapterID) {
            this.outchapterID = outchapterID;
        }

        public String getChaptertname() {
            return chaptertname;
        }

        public void setChaptertname(String chaptertname) {
            this.chaptertname = chaptertname;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public List<VideoChapterListBean> getVideoChapterList() {
            return videoChapterList;
        }

        public void setVideoChapterList(List<VideoChapterListBean> videoChapterList) {
            this.videoChapterList = videoChapterList;
        }

        public static class VideoChapterListBean {

            private String videoname;
            private String title;
            private String NodeID;
            private String pointid;
            private String modTime;
            private String chapterid;
            private String pointname;
            private String videoOrder;
            /**
             * length is a String like order, so any arithmetic on it needs parsing first, and
             * Integer.parseInt throws NumberFormatException on non-numeric text.
             */
            private String length;
            /**
             * Several URL variants sit side by side (audio, audio zip, video, video zip, HD, HD
             * zip). Each is an independent String, and nothing in this class picks one of them.
             */
            private String audiourl;
            private String videotype;
            private String videourl;
            private String demotype;
            private String videoHDzipurl;
            private String videoHDurl;
            private String audiozipurl;
            /**
             * isPlay is the only non-String field in this bean and has no counterpart among the
             * URL and name fields. It stays false until setPlay(true) is called.
             */
            private boolean isPlay;

            public boolean isPlay() {
                return isPlay;
            }

            public void setPlay(boolean play) {
                isPlay = play;
            }

            public String getDemotype() {
                return demotype;
            }

            public void setDemotype(String demotype) {
                this.demotype = demotype;
            }

            public String getVideoHDzipurl() {
                return videoHDzipurl;
            }

            public void setVideoHDzipurl(String videoHDzipurl) {
                this.videoHDzipurl = videoHDzipurl;
            }

            public String getLength() {
                return length;
            }

            public void setLength(String length) {
                this.length = length;
            }

            public String getAudiozipurl() {
                return audiozipurl;
            }

            public void setAudiozipurl(String audiozipurl) {
                this.audiozipurl = audiozipurl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVideoHDurl() {
                return videoHDurl;
            }

            public void setVideoHDurl(String videoHDurl) {
                this.videoHDurl = videoHDurl;
            }

            public String getAudiourl() {
                return audiourl;
            }

            public void setAudiourl(String audiourl) {
                this.audiourl = audiourl;
            }

            public String getVideozipurl() {
                return videozipurl;
            }

            public void setVideozipurl(String videozipurl) {
                this.videozipurl = videozipurl;
            }

            /**
             * videozipurl is declared after its accessors. Java allows a field declaration
             * anywhere in the class body, so the getter and setter above still compile against it.
             */
            private String videozipurl;

            public String getVideotype() {
                return videotype;
            }

            public void setVideotype(String videotype) {
                this.videotype = videotype;
            }

            public String getPointid() {
                return pointid;
            }

            public void setPointid(String pointid) {
                this.pointid = pointid;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public String getModTime() {
                return modTime;
            }

            public void setModTime(String modTime) {
                this.modTime = modTime;
            }

            public String getChapterid() {
                return chapterid;
            }

            public void setChapterid(String chapterid) {
                this.chapterid = chapterid;
            }

            public String getPointname() {
                return pointname;
            }

            public void setPointname(String pointname) {
                this.pointname = pointname;
            }

            public String getNodeID() {
                return NodeID;
            }

            public void setNodeID(String NodeID) {
                this.NodeID = NodeID;
            }


            public String getVideoname() {
                return videoname;
            }

            public void setVideoname(String videoname) {
                this.videoname = videoname;
            }

            public String getVideoOrder() {
                return videoOrder;
            }

            public void setVideoOrder(String videoOrder) {
                this.videoOrder = videoOrder;
            }

        }
    }

    /**
     * The ids here mix types: CwID and Courseid are Strings, while CwareID and tId are ints. So
     * CwareID compares directly with the int cwareID in GetCourseListData.DataBean, but matching
     * CourseInfo's String cwareId needs a conversion, for example String.valueOf(42) equals "42".
     */
    public static class CourseInfoBean {

        private String tCareer;
        private String Courseid;
        private String CwID;
        private String tName;
        /**
         * An int defaults to 0 when never set, so an id of 0 cannot be told apart from a missing
         * one.
         */
        private int      CwareID;
        private String SelCourseTitle;
        private String logo;
        private int tId;
        private String tEducation;
        private String picPath;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        /**
         * The accessor names capitalise the first letter of tEducation, tCareer and tName
         * (getTEducation, setTName), so field names and accessor names differ in case.
         */
        public String getTEducation() {
            return tEducation;
        }

        public void setTEducation(String TEducation) {
            this.tEducation = TEducation;
        }

        public String getSelCourseTitle() {
            return SelCourseTitle;
        }

        /**
         * This setter and setCourseid, setCwareID and setCwID assign without this. because the
         * parameter name differs in case from the field. Java names are case-sensitive, so giving
         * the parameter the field's exact name would make the line assign the parameter to itself
         * and leave the field unchanged.
         */
        public void setSelCourseTitle(String selCourseTitle) {
            SelCourseTitle = selCourseTitle;
        }

        public String getTCareer() {
            return tCareer;
        }

        public void setTCareer(String tCareer) {
            this.tCareer = tCareer;
        }

        public String getCourseid() {
            return Courseid;
        }

        public void setCourseid(String courseid) {
            Courseid = courseid;
        }


        public int getCwareID() {
            return CwareID;
        }

        public void setCwareID(int cwareID) {
            CwareID = cwareID;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String TName) {
            this.tName = TName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getTId() {
            return tId;
        }

        public void setTId(int tId) {
            this.tId = tId;
        }

        public String getCwID() {
            return CwID;
        }

        public void setCwID(String cwID) {
            CwID = cwID;
        }
    }
}
