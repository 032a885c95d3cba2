package com.obdera.dlbizplayer;

public class PlayerErrorException extends BaseBizException {

    public PlayerErrorException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
