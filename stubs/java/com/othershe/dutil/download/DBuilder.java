package com.othershe.dutil.download;

import com.othershe.dutil.data.DownloadData;

/** Stand-in for the downloader library: a download's builder (it uses one thread). */
public class DBuilder {
    private final DownloadData data = new DownloadData();

    public DBuilder url(String url) {
        data.url = url;
        return this;
    }

    public DBuilder path(String path) {
        data.path = path;
        return this;
    }

    public DBuilder name(String name) {
        data.name = name;
        return this;
    }

    /**
     * The count is ignored here, unlike the library, which splits a download into that many child
     * tasks.
     */
    public DBuilder childTaskCount(int threads) {
        return this;
    }

    public DownloadManger build() {
        return new DownloadManger(data);
    }
}
