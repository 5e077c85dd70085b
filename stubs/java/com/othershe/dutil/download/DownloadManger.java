package com.othershe.dutil.download;

import android.os.Handler;
import android.os.Looper;

import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the downloader library: downloads on its own thread; records are kept while the
 * app runs under the last part of their url, and a stored one continues with a Range request.
 */
public class DownloadManger {
    /**
     * Records are kept only in this static map, so they are lost when the process ends, whereas
     * the library keeps download records in a database so a download can resume after a restart.
     */
    private static final Map<String, DownloadData> RECORDS = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadData data;
    private DownloadCallback listener;

    DownloadManger(DownloadData data) {
        this.data = data;
    }

    public void start(DownloadCallback listener) {
        this.listener = listener;
        start();
    }

    /** Takes a stored record, which start(url) continues. */
    public void setOnDownloadCallback(DownloadData stored, DownloadCallback listener) {
        data = stored;
        this.listener = listener;
    }

    public void start(String url) {
        data.url = url;
        start();
    }

    public void pause(String name) {
        DownloadData record = RECORDS.get(name);
        if (record != null) {
            record.paused = true;
        }
    }

    public DownloadData getDbData(String name) {
        return RECORDS.get(name);
    }

    private void start() {
        DownloadData d = data;
        DownloadCallback l = listener;
        d.paused = false;
        RECORDS.put(d.url.substring(d.url.lastIndexOf('/') + 1), d);
        main.post(l::onWait);
        new Thread(() -> {
            File file = new File(d.path, d.name);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(d.url).openConnection();
                if (d.downloaded > 0) {
                    connection.setRequestProperty("Range", "bytes=" + d.downloaded + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                d.downloaded = code == 206 ? d.downloaded : 0;
                d.total = d.downloaded + connection.getContentLengthLong();
                long first = d.downloaded;
                main.post(() -> l.onStart(first, d.total, d.percent));
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, code == 206)) {
                    byte[] buffer = new byte[512];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (d.paused) {
                            main.post(l::onPause);
                            return;
                        }
                        out.write(buffer, 0, n);
                        d.downloaded += n;
                        d.percent = d.downloaded * 100f / d.total;
                        long done = d.downloaded;
                        float percent = d.percent;
                        main.post(() -> l.onProgress(done, d.total, percent));
                    }
                }
                main.post(() -> l.onFinish(file));
            } catch (IOException e) {
                main.post(() -> l.onError(e.toString()));
            }
        }).start();
    }
}
