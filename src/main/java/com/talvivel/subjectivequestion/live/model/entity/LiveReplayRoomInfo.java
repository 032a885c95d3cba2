/*
 * Replay room response: code and msg, then a result with a start time and a cc object that holds
 * the user, room, live and record IDs, a custom UA and a viewer token.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 回放课节信息
 */
public class LiveReplayRoomInfo {
    private int code;
    private String msg;
    /**
     * The payload key here is result but data in LiveRoomInfo, so neither class can read the
     * other's response.
     */
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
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
            /**
             * liveID and recordID exist only in this replay form; LiveRoomInfo's cc has only the
             * user, room, UA and token.
             */
            private String liveID;
            private String recordID;
            private String viewerCustomUA;
            private String viewerToken;

            public String getUserID() {
                return userID;
            }

            public String getRoomID() {
                return roomID;
            }

            public String getLiveID() {
                return liveID;
            }

            public String getRecordID() {
                return recordID;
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
