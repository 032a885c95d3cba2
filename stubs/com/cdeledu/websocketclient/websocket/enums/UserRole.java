// Stand-in for the classroom websocket client's roles (com.cdeledu.websocketclient), which no
// registry serves: the role string that marks the teacher in GroupMsg.role.
package com.cdeledu.websocketclient.websocket.enums;

public enum UserRole {
    ROLE_TEACHER("teacher");

    private final String role;

    UserRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}
