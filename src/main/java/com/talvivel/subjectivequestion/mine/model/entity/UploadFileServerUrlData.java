/*
 * A plain data holder with a code, a message and a nested picParamBean that carries four strings:
 * a file server URL, a secure code, a time and an origin. Every field is a String read and written
 * through getters and setters, with no checks or conversion, so a null stays null.
 */
package com.talvivel.subjectivequestion.mine.model.entity;

public class UploadFileServerUrlData {

    private String code;
    private String msg;
    private picParamBean picParam;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public picParamBean getPicParam() {
        return picParam;
    }

    public void setPicParam(picParamBean picParam) {
        this.picParam = picParam;
    }

    /**
     * Static nested class, so instances are created and filled without any UploadFileServerUrlData
     * around them.
     */
    public static class picParamBean {

        private String fileServerUrl;
        private String securecode;
        /**
         * The time is stored as text; any parsing into a number or date is left to whoever reads
         * it.
         */
        private String time;
        private String origin;

        public String getFileServerUrl() {
            return fileServerUrl;
        }

        public void setFileServerUrl(String fileServerUrl) {
            this.fileServerUrl = fileServerUrl;
        }

        public String getSecurecode() {
            return securecode;
        }

        public void setSecurecode(String securecode) {
            this.securecode = securecode;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }
    }
}
