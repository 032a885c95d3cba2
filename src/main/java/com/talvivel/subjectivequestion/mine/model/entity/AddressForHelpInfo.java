/*
 * Help-center reply: code and msg describe the outcome, and data holds title and url pairs.
 * HelpActivity receives that DataBean list and shows it.
 */
package com.talvivel.subjectivequestion.mine.model.entity;

import java.util.List;

/**
 * 帮助中心: 标题与页面地址
 */
public class AddressForHelpInfo {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
