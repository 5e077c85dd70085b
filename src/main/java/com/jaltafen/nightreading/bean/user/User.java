/*
 * Id and sign-in flag change together through setLogin; a new User has id zero and is signed out.
 */
package com.jaltafen.nightreading.bean.user;

/** A guest until signed in. */
public class User {
    private long id;
    private boolean login;

    public long getId() { return id; }
    public boolean isLogin() { return login; }

    public void setLogin(long id, boolean login) {
        this.id = id;
        this.login = login;
    }
}
