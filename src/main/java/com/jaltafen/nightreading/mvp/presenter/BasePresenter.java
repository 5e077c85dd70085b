package com.jaltafen.nightreading.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.moyun.freenovels.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Sends the presenters' requests to the book server (the server_url setting) off the main
 * thread and hands each parsed reply to the view on the main thread. A failed request posts
 * EVENT_TYPE_NETWORK_EXCEPTION on RxBus instead.
 */
abstract class BasePresenter {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    final Object view;
    private final String server;
    private final Handler main = new Handler(Looper.getMainLooper());

    BasePresenter(Context view) {
        this.view = view;
        server = view.getString(R.string.server_url);
    }

    <T> void request(String path, Type type, Consumer<T> reply) {
        EXECUTOR.execute(() -> {
            try (Reader in = new InputStreamReader(new URL(server + path).openStream(),
                    StandardCharsets.UTF_8)) {
                T result = new Gson().fromJson(in, type);
                main.post(() -> reply.accept(result));
            } catch (Exception e) {
                main.post(() -> RxBus.get().post("EVENT_TYPE_NETWORK_EXCEPTION", String.valueOf(e)));
            }
        });
    }
}
