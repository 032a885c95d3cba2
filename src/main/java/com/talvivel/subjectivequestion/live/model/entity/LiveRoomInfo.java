/*
 * Live room response: code and msg, with data holding a start time and a cc object of userID,
 * roomID, custom UA and viewer token.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 直播间信息
 */
public class LiveRoomInfo {
    private int code;
    private String msg;
    /**
     * Stays null when the response has no data key.
     */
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
        /**
         * startTime is kept as unparsed text.
         */
        private String startTime;
        private CcBean cc;

        public String getStartTime() {
            return startTime;
        }

        public CcBean getCc() {
            return cc;
        }

        public static class CcBean {
            private String userID;
            private String roomID;
            private String viewerCustomUA;
            private String viewerToken;

            public String getUserID() {
                return userID;
            }

            public String getRoomID() {
                return roomID;
            }

            public String getViewerCustomUA() {
                return viewerCustomUA;
            }

            public String getViewerToken() {
                return viewerToken;
            }
        }
    }
}
