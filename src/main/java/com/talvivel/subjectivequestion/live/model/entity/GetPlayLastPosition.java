/*
 * Response read by field name: a code and a data object whose history list holds one entry per
 * cwareid and videoid, with nextBeginTime kept as a string.
 */
package com.talvivel.subjectivequestion.live.model.entity;

import java.util.List;

/**
 * 各课节的最后播放位置
 */
public class GetPlayLastPosition {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response carries no history.
         */
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public static class HistoryBean {
            /**
             * Held as text; callers parse it when they need a number.
             */
            private String nextBeginTime;
            private String cwareid;
            private String videoid;
            private String eduSubjectID;

            public String getNextBeginTime() {
                return nextBeginTime;
            }

            public String getCwareid() {
                return cwareid;
            }

            public String getVideoid() {
                return videoid;
            }

            public String getEduSubjectID() {
                return eduSubjectID;
            }
        }
    }
}
