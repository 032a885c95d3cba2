/*
 * Wraps a status code, a message and a time string around a DataBean whose only content is a list
 * of HistoryBean records. Each HistoryBean is a flat set of String fields: ids, names, a URL and
 * several time values, some of them paired with a twin whose name starts with new. Everything here
 * is getter/setter storage; no method compares, parses or merges the paired values.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import java.io.Serializable;
import java.util.List;

public class NextBeginTimeInfo implements Serializable {

    private int code;
    private String msg;
    /**
     * data is a single DataBean and is null when never set. In that case getData().getHistory()
     * throws NullPointerException.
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

    public static class DataBean {
        /**
         * history is DataBean's only field and stays null until setHistory is called. For callers,
         * an empty list and an unset list are different states.
         */
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        public static class HistoryBean {
            /**
             * Every field here is a String, ids included, so cwareid and videoid compare as text:
             * "07" and "7" are different values.
             */
            private String cwareid;
            /**
             * Four fields have a twin whose name starts with new (videoid/newVideoid,
             * updateTime/newUpdateTime, nextBeginTime/newNextBeginTime, uid/newUid). Each one is
             * independent, and setting one never changes its twin.
             */
            private String newVideoid;
            private String newUpdateTime;
            /**
             * nextBeginTime, newNextBeginTime, updateTime and newUpdateTime hold times as unparsed
             * text. Ordering by them compares characters, not instants, unless callers parse them
             * first.
             */
            private String nextBeginTime;
            private String uid;
            /**
             * cwid is all lower-case here, unlike cwID in the other beans, so its accessors are
             * getCwid and setCwid.
             */
            private String cwid;
            private String eduSubjectID;
            private String newNextBeginTime;
            private String updateTime;
            private String newUid;
            private String cwareName;
            private String videoid;
            private String videoName;
            /**
             * cwareUrl is stored as given, with no format check.
             */
            private String cwareUrl;

            public String getCwid() {
                return cwid;
            }

            public void setCwid(String cwid) {
                this.cwid = cwid;
            }

            public String getEduSubjectID() {
                return eduSubjectID;
            }

            public void setEduSubjectID(String eduSubjectID) {
                this.eduSubjectID = eduSubjectID;
            }

            public String getVideoid() {
                return videoid;
            }

            public void setVideoid(String videoid) {
                this.videoid = videoid;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getNewUid() {
                return newUid;
            }

            public void setNewUid(String newUid) {
                this.newUid = newUid;
            }

            public String getCwareName() {
                return cwareName;
            }

            public void setCwareName(String cwareName) {
                this.cwareName = cwareName;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNewUpdateTime() {
                return newUpdateTime;
            }

            public void setNewUpdateTime(String newUpdateTime) {
                this.newUpdateTime = newUpdateTime;
            }

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public String getNewNextBeginTime() {
                return newNextBeginTime;
            }

            public void setNewNextBeginTime(String newNextBeginTime) {
                this.newNextBeginTime = newNextBeginTime;
            }

            public String getNewVideoid() {
                return newVideoid;
            }

            public void setNewVideoid(String newVideoid) {
                this.newVideoid = newVideoid;
            }

            public String getCwareUrl() {
                return cwareUrl;
            }

            public void setCwareUrl(String cwareUrl) {
                this.cwareUrl = cwareUrl;
            }

            public String getCwareid() {
                return cwareid;
            }

            public void setCwareid(String cwareid) {
                this.cwareid = cwareid;
            }

            public String getNextBeginTime() {
                return nextBeginTime;
            }

            public void setNextBeginTime(String nextBeginTime) {
                this.nextBeginTime = nextBeginTime;
            }
        }
    }
}
