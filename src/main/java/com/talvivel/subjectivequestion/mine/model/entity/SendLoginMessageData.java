package com.talvivel.subjectivequestion.mine.model.entity;

/**
 * 发送短信验证码结果: code 为 "1" 时已发送, codeVerify 为验证码加盐后的摘要
 */
public class SendLoginMessageData {

    private String code;
    private String msg;
    private String codeVerify;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCodeVerify() {
        return codeVerify;
    }
}
