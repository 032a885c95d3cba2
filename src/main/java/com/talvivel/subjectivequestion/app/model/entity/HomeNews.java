/*
 * News list response. The list entries come from the server, while isRead is a local flag and the
 * only value with a setter.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import java.util.List;

/**
 * 热点资讯
 */
public class HomeNews {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /*资讯页面地址*/
        private String filepath;
        private String title;
        private String newsImage;
        /*"1" 最新, 其他 热点*/
        private String articleType;
        /*本地已读状态*/
        private boolean isRead;

        public String getFilepath() {
            return filepath;
        }

        public String getTitle() {
            return title;
        }

        public String getNewsImage() {
            return newsImage;
        }

        public String getArticleType() {
            return articleType;
        }

        public boolean getIsRead() {
            return isRead;
        }

        /**
         * Marks the entry as read in memory only; nothing here saves the flag.
         */
        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }
    }
}
