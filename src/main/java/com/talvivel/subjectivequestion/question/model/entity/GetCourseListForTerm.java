/*
 * Response shape for the law-term subject list: a status code, a message and a list of subjects,
 * each with its name, id and term count. There are only getters, so the fields stay at their
 * defaults unless they are filled reflectively.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.util.List;

/**
 * 描述 :法条查询的科目列表
 */
public class GetCourseListForTerm {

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

        private String courseName;
        /**
         * This is an int, so an entry without a count reads as 0.
         */
        private int termsCount;  //词条个数
        private String courseID;

        public String getCourseName() {
            return courseName;
        }

        public int getTermsCount() {
            return termsCount;
        }

        public String getCourseID() {
            return courseID;
        }
    }
}
