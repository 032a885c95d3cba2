// Stand-in for the classroom websocket client's message (com.cdeledu.websocketclient), which no
// registry serves: one message of the classroom socket, as the app's code reads and writes it.
package com.cdeledu.websocketclient.websocket.domain;

import java.io.Serializable;

public class GroupMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd;
    private String content;
    private String role;
    private String username;
    private String nickname;
    private Long time;
    private String client;
    private int cnum;
    private String md5;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getTime() {
        return time;
    }

    public String getClient() {
        return client;
    }

    public int getCnum() {
        return cnum;
    }

    public String getMd5() {
        return md5;
    }
}
