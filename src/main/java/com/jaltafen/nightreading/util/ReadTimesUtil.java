/*
 * Stores the guest reading quota under today's formatted date, so a day with no entry reads as
 * DAILY_TIMES.
 */
package com.jaltafen.nightreading.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/** Kept under the day's date, so each day starts again. */
public class ReadTimesUtil {
    private static final int DAILY_TIMES = 10;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("read_times", Context.MODE_PRIVATE);
    }

    public static int getRemainingTimes(Context context) {
        return preferences(context).getInt(DateFormatUtil.format(new Date()), DAILY_TIMES);
    }

    public static void setRemainingTimes(Context context, int times) {
        // Clearing first means only the current day's key is ever kept: setting 9 on a new day
        // removes yesterday's entry and stores today's 9.
        preferences(context).edit().clear()
                .putInt(DateFormatUtil.format(new Date()), times).apply();
    }
}
