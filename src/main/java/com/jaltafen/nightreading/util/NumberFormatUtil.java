/*
 * Integer division drops digits first: 99999 becomes 99 / 10.0, so 9.9万; non-numeric text makes
 * parseLong throw.
 */
package com.jaltafen.nightreading.util;

public class NumberFormatUtil {

    /** 123456 becomes 12.3万 unless exact is set. */
    public static String format(String number, boolean exact) {
        long value = Long.parseLong(number);
        return exact || value < 10000 ? number : value / 1000 / 10.0 + "万";
    }
}
