package com.othershe.dutil;

import android.content.Context;

/**
 * Stand-in for the downloader library (served nowhere), under the names the app calls:
 * the entry point, giving a download builder.
 */
public class a_2 {

    public static com.othershe.dutil.c.a_2 a(Context context) {
        return new com.othershe.dutil.c.a_2();
    }
}
