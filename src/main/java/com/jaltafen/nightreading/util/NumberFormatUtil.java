package com.jaltafen.nightreading.util;

import java.math.BigDecimal;

public class NumberFormatUtil {

    /** 123456 becomes 12.3万 unless exact is set. */
    public static String format(String number, boolean exact) {
        BigDecimal value = new BigDecimal(number);
        if (exact || value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            return number;
        }
        return value.movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN) + "万";
    }
}
