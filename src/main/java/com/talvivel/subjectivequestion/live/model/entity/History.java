/*
 * Outgoing list of last play positions, built through setters only and sent as one JSON object.
 */
package com.talvivel.subjectivequestion.live.model.entity;

import java.util.List;

/**
 * 最后播放位置 (上传时整体转为 JSON)
 */
public class History {
    private List<HistoryBean> history;

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    public static class HistoryBean {
        private String cwareid;
        private String videoid;
        private String uid;
        /**
         * Spelled nextBegineTime, unlike the nextBeginTime read in GetPlayLastPosition, so the two
         * beans are not interchangeable.
         */
        private String nextBegineTime;

        public void setCwareid(String cwareid) {
            this.cwareid = cwareid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNextBegineTime(String nextBegineTime) {
            this.nextBegineTime = nextBegineTime;
        }
    }
}
