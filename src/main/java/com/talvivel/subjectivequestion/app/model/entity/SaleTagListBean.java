/*
 * Mall tag response: a code and a list of tag id and name pairs, exposed as getters and filled by
 * parsing. Tag ids 1 and 2 both mean video courses.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import java.util.List;

/**
 * 商城分类标签
 */
public class SaleTagListBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /*1、2 视频课程, 3 图书*/
        private int tagId;
        private String tagName;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
