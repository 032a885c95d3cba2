/*
 * Response shape for one question's analysis: a status code and a data object holding the related
 * law terms, a video URL and the answer scoring. Of the nested beans only the law term entries are
 * Serializable, so the term list can be put in an Intent or Bundle while the enclosing beans
 * cannot.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 :单题解析信息: 相关法条, 视频解析, AI评分
 */
public class InfoByQuestionID {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LawTermListBean> lawTermList;
        private String videoUrl;
        private AnswerInfoBean answerInfo;

        public List<LawTermListBean> getLawTermList() {
            return lawTermList;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public AnswerInfoBean getAnswerInfo() {
            return answerInfo;
        }

        /**
         * Serializable lets a term, or an ArrayList of terms, be passed on by itself.
         */
        public static class LawTermListBean implements Serializable {

            private String termsContent;
            private String termsVideoUrl;

            public String getTermsContent() {
                return termsContent;
            }

            public String getTermsVideoUrl() {
                return termsVideoUrl;
            }
        }

        public static class AnswerInfoBean {

            /**
             * The getter is named getGetScorePoint because it is derived from this field name.
             */
            private String getScorePoint;  //得分点
            private String lostScorePoint;  //失分点
            /**
             * The score is kept as a String, like the two point texts, so numeric use needs
             * parsing.
             */
            private String score;

            public String getGetScorePoint() {
                return getScorePoint;
            }

            public String getLostScorePoint() {
                return lostScorePoint;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
