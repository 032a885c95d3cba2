/*
 * Response shape for a law term list: a status code plus entries that pair each term's text with a
 * video URL. Unlike its sibling responses it has no message field.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.util.List;

/**
 * 描述 :法条词条列表
 */
public class GetLawTermsListData {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String termsContent;
        private String termsVideoUrl;

        public String getTermsContent() {
            return termsContent;
        }

        public String getTermsVideoUrl() {
            return termsVideoUrl;
        }
    }
}
