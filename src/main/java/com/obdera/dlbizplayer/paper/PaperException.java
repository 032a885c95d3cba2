/*
 * Paper loading failure; code 1 marks parse errors and wrapped errors.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.BaseBizException;

/**
 * 讲义请求或解析失败
 */
public class PaperException extends BaseBizException {

    public PaperException(int errorCode, String message) {
        super(errorCode, message);
    }
}
