package com.obdera.dlbizplayer.playurl;

/**
 * Response of the HLS path request; code can be set but this class exposes no getter for it.
 */
public class HlsResponseBean {

    private String token;
    private int code;
    private String url;

    /**
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param code code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
