package com.zy.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the toast helper of the app's core library (served nowhere): short toasts.
 */
public class ToastUtil {

    public static void showResShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
