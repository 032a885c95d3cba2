/*
 * Response shape for the special-practice options: one data object that holds two lists, ranges
 * (view types) and subjects (courses). The server fields are read-only. Each entry also has a
 * select flag with a setter, so the screen can mark choices on the same objects it received.
 */
package com.talvivel.subjectivequestion.question.model.entity;

import java.util.List;

/**
 * 描述 :专项练习的可选范围与科目
 */
public class GetOptionsData {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This list and courseList are independent, and either is null if the response omits it.
         */
        private List<ViewTypeListBean> viewTypeList;
        private List<CourseListBean> courseList;

        public List<ViewTypeListBean> getViewTypeList() {
            return viewTypeList;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public static class ViewTypeListBean {

            private String viewType;
            private String viewTypeName;
            private boolean select;  //仅界面使用的选中状态

            public String getViewType() {
                return viewType;
            }

            public String getViewTypeName() {
                return viewTypeName;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Changes only this entry, in place. Nothing here clears the other entries, so if only
             * one range may be chosen, the caller must unselect the rest.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        public static class CourseListBean {

            private String courseID;
            private String courseName;
            private boolean select;  //仅界面使用的选中状态

            public String getCourseID() {
                return courseID;
            }

            public String getCourseName() {
                return courseName;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Same in-place flag for subjects. Each entry keeps its own flag, so several subjects
             * can be marked at once unless the caller clears the others.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
