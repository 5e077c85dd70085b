package com.othershe.dutil.data;

/** Stand-in for the downloader library: a download's record. */
public class DownloadData {
    public String url;
    public String path;
    public String name;
    public long downloaded;
    public long total;
    public volatile float percent;
    public volatile boolean paused;

    public float getPercentage() {
        return percent;
    }
}
