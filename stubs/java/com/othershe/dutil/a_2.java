package com.othershe.dutil;

import android.content.Context;

/** Stand-in for the downloader library (served nowhere): gives a download's builder. */
public class a_2 {

    public static com.othershe.dutil.c.a_2 a(Context context) {
        return new com.othershe.dutil.c.a_2();
    }
}
