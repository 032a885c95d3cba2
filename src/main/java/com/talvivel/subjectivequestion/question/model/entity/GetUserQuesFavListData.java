/*
 * Response shape for the user's favourites: a list of question types, each holding its subjects
 * with a question count per subject. The nested beans are Serializable so a group can travel in an
 * Intent or Bundle; the outer response is not.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 :我的收藏, 按题型分组
 */
public class GetUserQuesFavListData {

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

    /**
     * Serializable must hold for CourseListBean too, because writing a group also writes its
     * course list.
     */
    public static class DataBean implements Serializable {

        private String quesTypeName;
        private String quesTypeId;
        private List<CourseListBean> courseList;

        public String getQuesTypeName() {
            return quesTypeName;
        }

        public String getQuesTypeId() {
            return quesTypeId;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public static class CourseListBean implements Serializable {

            private String courseName;
            /**
             * The count arrives as a String here, while the notes response uses an int, so it must
             * be parsed before any arithmetic.
             */
            private String quesCount;
            private String courseID;

            public String getCourseName() {
                return courseName;
            }

            public String getQuesCount() {
                return quesCount;
            }

            public String getCourseID() {
                return courseID;
            }
        }
    }
}
