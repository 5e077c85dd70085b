package com.othershe.dutil.c;

import com.othershe.dutil.data.DownloadData;

/** Stand-in for the downloader library: a download's builder (it uses one thread). */
public class a_2 {
    private final DownloadData data = new DownloadData();

    public a_2 c(String url) {
        data.url = url;
        return this;
    }

    public a_2 b(String path) {
        data.path = path;
        return this;
    }

    public a_2 a(String name) {
        data.name = name;
        return this;
    }

    public a_2 a(int threads) {
        return this;
    }

    public b_2 a() {
        return new b_2(data);
    }
}
