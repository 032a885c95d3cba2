/*
 * Holds the code and message of an upload reply through getters only; a plain new instance reads
 * code 0 and msg null.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

/**
 * 上传接口的应答：code 1 为成功
 */
public class ResponseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", msg=" + msg + "}";
    }
}
