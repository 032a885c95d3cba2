/*
 * Reply to a single play-record upload; its outcome is the int code held by the nested finalList
 * object.
 */
package com.talvivel.subjectivequestion.live.model.entity;

/**
 * 上传播放记录的结果, finalList.code 为 1 时成功
 */
public class UpLoadRecord {
    private FinalListBean finalList;

    public FinalListBean getFinalList() {
        return finalList;
    }

    public static class FinalListBean {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
