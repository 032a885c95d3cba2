package com.talvivel.subjectivequestion.mine.model.entity;

/**
 * 登录结果: code 为 "0" 时登录成功, 其余字段为当前用户信息
 */
public class LoginData {

    private String code;
    private String msg;
    private String uid;
    private String userName;
    private String nickName;
    private String mobilePhone;
    private String iconUrl;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
