/*
 * Carries a status code, a message, a time string and a list of course rows. Each row is a
 * DataBean with ids, a title, a teacher name, a logo, an add time and a row number. Nothing here
 * checks the code or the message; callers read them through the getters and decide.
 */
package com.talvivel.subjectivequestion.study.model.entity;

import java.util.List;

public class GetCourseListData {

    private int code;
    private String msg;
    private String systemTime;
    /**
     * data stays null until setData is called, and it is returned as the same reference that was
     * set.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * addTime is kept as raw text, with no parsing or format check.
         */
        private String addTime;
        private String cwID;
        private String teacherName;
        /**
         * rowNum and cwareID are ints that default to 0, while cwID and courseID are Strings.
         * cwareID therefore compares directly with CoursePlayerInfo.CourseInfoBean's int CwareID,
         * but it needs a conversion to match CourseInfo's String cwareId.
         */
        private int rowNum;
        private String selCourseTitle;
        private String logo;
        private String courseID;
        private int cwareID;

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getRowNum() {
            return rowNum;
        }

        public void setRowNum(int rowNum) {
            this.rowNum = rowNum;
        }

        public String getSelCourseTitle() {
            return selCourseTitle;
        }

        public void setSelCourseTitle(String selCourseTitle) {
            this.selCourseTitle = selCourseTitle;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public int getCwareID() {
            return cwareID;
        }

        public void setCwareID(int cwareID) {
            this.cwareID = cwareID;
        }
    }
}
