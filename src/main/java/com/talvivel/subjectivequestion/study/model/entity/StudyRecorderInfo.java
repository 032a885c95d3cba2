/*
 * Response shape for the user's study records: a status code, a message and a data object that
 * wraps the record list. Each record names a courseware and a video, with its update time and ids.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import java.util.List;

/**
 * 学习记录
 */
public class StudyRecorderInfo {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordListBean> recordList;

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        /**
         * isFree 1 为视频, 其他为音频
         */
        public static class RecordListBean {

            /**
             * Compared against 1 by the rule in the class comment; a missing value reads as 0 and
             * therefore counts as audio.
             */
            private int isFree;
            private String cwareName;
            private String videoName;
            /**
             * The time is kept as an unparsed String.
             */
            private String updateTime;
            /**
             * cwId is a String while cwareId is an int, so matching one against the other needs a
             * conversion.
             */
            private String cwId;
            private int cwareId;

            public int getIsFree() {
                return isFree;
            }

            public String getCwareName() {
                return cwareName;
            }

            public String getVideoName() {
                return videoName;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getCwId() {
                return cwId;
            }

            public int getCwareId() {
                return cwareId;
            }
        }
    }
}
