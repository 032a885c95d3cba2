package com.talvivel.subjectivequestion.mine.model.entity;

/**
 * 修改用户信息、提交反馈的结果
 */
public class UpdateUserInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
