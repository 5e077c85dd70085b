/*
 * Created eagerly in a static field, so every caller gets the same instance and the same User
 * object, and a setLogin made anywhere shows in isLogined at once.
 */
package com.jaltafen.nightreading.bean.user;

/** Holds the app's one user, so every screen sees a sign-in. */
public class DataCenter {
    private static final DataCenter INSTANCE = new DataCenter();
    private final User user = new User();

    public static DataCenter getInstance() { return INSTANCE; }
    public User getUser() { return user; }
    public boolean isLogined() { return user.isLogin(); }
}
