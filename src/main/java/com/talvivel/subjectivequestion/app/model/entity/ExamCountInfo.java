/*
 * Exam countdown response: a code and one DataBean, readable only through getters, so the values
 * can only be filled reflectively, as a JSON parser does.
 */
package com.talvivel.subjectivequestion.app.model.entity;

/**
 * 考试倒计时
 */
public class ExamCountInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /*0 直接显示cName, 1 将cName中的replace替换为countDay*/
        private int isCountDown;
        private String cName;
        private int countDay;

        public int getIsCountDown() {
            return isCountDown;
        }

        /**
         * Returns cName unchanged; any substitution of countDay is left to callers.
         */
        public String getCNameOrContent() {
            return cName;
        }

        public int getCountDay() {
            return countDay;
        }
    }
}
