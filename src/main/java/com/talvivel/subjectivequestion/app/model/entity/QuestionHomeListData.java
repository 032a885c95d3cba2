/*
 * Question bank home response: a code and a list of groups. Each group has a type id, a name and
 * its own list of entries, all exposed as getters and filled by parsing.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import java.util.List;

/**
 * 题库首页分组
 */
public class QuestionHomeListData {

    private int code;
    /**
     * data stays null when the response lacks it.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /*1 专项练习, 2 智能组卷, 3 试卷练习*/
        private int qzTypeId;
        private String qzTypeName;
        private List<QuestionListBean> questionList;

        public int getQzTypeId() {
            return qzTypeId;
        }

        public String getQzTypeName() {
            return qzTypeName;
        }

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public static class QuestionListBean {
            /**
             * Entries repeat qzTypeId and qzTypeName at their own level, separate from the group's
             * values.
             */
            private int qzTypeId;
            private String qzTypeName;
            /**
             * qzTypeCount, qzTypeUrl and qzTypeDes exist only at the entry level, not on groups.
             */
            private int qzTypeCount;
            private String qzTypeUrl;
            private String qzTypeDes;

            public int getQzTypeId() {
                return qzTypeId;
            }

            public String getQzTypeName() {
                return qzTypeName;
            }

            public int getQzTypeCount() {
                return qzTypeCount;
            }

            public String getQzTypeUrl() {
                return qzTypeUrl;
            }

            public String getQzTypeDes() {
                return qzTypeDes;
            }
        }
    }
}
