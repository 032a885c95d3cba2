/*
 * Response shape for paper practice: a list of exam centres, each with its papers. Each paper
 * carries its own id and its centre's id, so a paper entry can be used apart from its parent. Only
 * the nested beans are Serializable.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 :试卷练习的考试中心及其试卷
 */
public class QzCenterListBean {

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

    public static class DataBean implements Serializable {

        private String centerName;
        private List<PaperViewsBean> paperViews;

        public String getCenterName() {
            return centerName;
        }

        public List<PaperViewsBean> getPaperViews() {
            return paperViews;
        }

        /**
         * The centre id is repeated on each paper, so a single paper has both ids without a lookup
         * of its centre.
         */
        public static class PaperViewsBean implements Serializable {

            private String paperViewName;
            private String paperViewID;
            private String centerID;

            public String getPaperViewName() {
                return paperViewName;
            }

            public String getPaperViewID() {
                return paperViewID;
            }

            public String getCenterID() {
                return centerID;
            }
        }
    }
}
