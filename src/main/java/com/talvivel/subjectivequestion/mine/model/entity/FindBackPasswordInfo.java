package com.talvivel.subjectivequestion.mine.model.entity;

/**
 * 找回密码结果
 */
public class FindBackPasswordInfo {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
