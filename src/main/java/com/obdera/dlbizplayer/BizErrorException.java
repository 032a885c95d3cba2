package com.obdera.dlbizplayer;

public class BizErrorException extends BaseBizException {

    public BizErrorException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        return "errorCode " + getErrorCode() + " ," + super.toString();
    }
}
