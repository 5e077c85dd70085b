package com.othershe.dutil.a;

import java.io.File;

/** Stand-in for the downloader library: a download's listener, on the main thread. */
public interface a_2 {
    void a();

    void b(long downloaded, long total, float percent);

    void a(long downloaded, long total, float percent);

    void a(File file);

    void onPause();

    void onCancel();

    void onError(String errorInfo);
}
