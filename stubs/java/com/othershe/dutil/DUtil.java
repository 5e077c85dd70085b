package com.othershe.dutil;

import android.content.Context;

import com.othershe.dutil.download.DBuilder;

/** Stand-in for the downloader library (served nowhere): gives a download's builder. */
public class DUtil {

    public static DBuilder init(Context context) {
        return new DBuilder();
    }
}
