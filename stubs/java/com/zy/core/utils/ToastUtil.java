package com.zy.core.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the core library's toast helper (served nowhere). */
public class ToastUtil {

    public static void showResShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
