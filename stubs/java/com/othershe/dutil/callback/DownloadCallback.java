package com.othershe.dutil.callback;

import java.io.File;

/** Stand-in for the downloader library: a download's listener, on the main thread. */
public interface DownloadCallback {
    void onWait();

    void onStart(long downloaded, long total, float percent);

    void onProgress(long downloaded, long total, float percent);

    void onFinish(File file);

    void onPause();

    void onCancel();

    void onError(String errorInfo);
}
