/*
 * Holds one boolean login flag. setLogin returns the same instance, so creating and setting can
 * chain in one expression.
 */
package com.talvivel.subjectivequestion.mine.model.entity;

public class LoginAndLogoutEvent {

    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public LoginAndLogoutEvent setLogin(boolean login) {
        this.isLogin = login;
        return this;
    }
}
