package com.obdera.framework.app;

/**
 * Values sent with the signed player and paper requests: ltime (the time of the request in ms),
 * the api version and the session sign key.
 */
public class BaseBizServerInfo {

    private BaseBizServerInfo() {
    }

    private static class Holder {
        private static final BaseBizServerInfo INSTANCE = new BaseBizServerInfo();
    }

    public static BaseBizServerInfo getInstance() {
        return Holder.INSTANCE;
    }

    public String getLTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getLongTime() {
        return getLTime();
    }

    public String getApiVersion() {
        return "1";
    }

    public String getSignKey() {
        return AppKeys.getSignKey();
    }
}
