/*
 * Formats a date as year-month-day in the default time zone, with a new formatter on each call
 * because SimpleDateFormat keeps mutable state.
 */
package com.jaltafen.nightreading.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
