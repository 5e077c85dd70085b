/*
 * The server's reply to a reads request, giving how many reads the user still has.
 */
package com.jaltafen.nightreading.bean.user;

public class UserInfoExtend {
    private int remaining_can_read_times;

    public int getRemaining_can_read_times() { return remaining_can_read_times; }
}
