/*
 * Study card response: a code and one DataBean with an image address and a turnUrl target,
 * readable only through getters.
 */
package com.talvivel.subjectivequestion.app.model.entity;

/**
 * 首页学习卡
 */
public class StudyPackageInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imageUrl;
        private String turnUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTurnUrl() {
            return turnUrl;
        }
    }
}
