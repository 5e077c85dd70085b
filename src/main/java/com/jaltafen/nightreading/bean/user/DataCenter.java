package com.jaltafen.nightreading.bean.user;

/**
 * Holds the one user object of the app, so every screen sees a sign-in at once.
 */
public class DataCenter {
    private static final DataCenter INSTANCE = new DataCenter();
    private final User user = new User();

    public static DataCenter getInstance() { return INSTANCE; }
    public User getUser() { return user; }
    public boolean isLogined() { return user.isLogin(); }
}
