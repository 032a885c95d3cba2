/*
 * Checked exception that carries an integer error code alongside its message.
 */
package com.obdera.dlbizplayer;

/**
 * 业务异常基类：带错误码
 */
public class BaseBizException extends Exception {

    private final int errorCode;

    public BaseBizException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
