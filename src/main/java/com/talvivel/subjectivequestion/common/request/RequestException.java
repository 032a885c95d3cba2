/*
 * Checked exception that carries a numeric error code next to its message; getCode reads it back.
 */
package com.talvivel.subjectivequestion.common.request;

/**
 * 请求异常, code 为错误码 (-1000 无网络).
 */
public class RequestException extends Exception {

    private final int code;

    public RequestException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
