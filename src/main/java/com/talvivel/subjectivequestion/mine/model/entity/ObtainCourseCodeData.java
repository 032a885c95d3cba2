package com.talvivel.subjectivequestion.mine.model.entity;

/**
 * 获课码开通课程结果
 */
public class ObtainCourseCodeData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
