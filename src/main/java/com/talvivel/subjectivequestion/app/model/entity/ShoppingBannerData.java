/*
 * Banner response: a code and a list of image address and link address pairs, exposed only through
 * getters and filled by parsing.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import java.util.List;

/**
 * 广告位banner
 */
public class ShoppingBannerData {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imageUrl;
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
