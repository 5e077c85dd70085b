/*
 * Runs each request on a shared thread pool: the path is appended to the configured server url,
 * the reply is read as UTF-8 JSON and parsed by Gson into the requested type, and the result is
 * posted to the main looper for the callback. Any failure, from connecting to parsing, is instead
 * posted there as a network exception event on RxBus with the exception text. The view is kept as
 * an Object so subclasses can cast it to whichever view interface a reply needs.
 */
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
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Asks the book server off the main thread; the view gets the reply on the main thread. */
abstract class BasePresenter {
    /**
     * Shared by all presenters, so requests from different screens run at once on threads the pool
     * reuses.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String server;
    final Object view;

    BasePresenter(Context view) {
        this.view = view;
        // Paths are appended with no separator, so the configured url must end with one.
        server = view.getString(R.string.server_url);
    }

    <T> void request(String path, Type type, Consumer<T> reply) {
        EXECUTOR.execute(() -> {
            try (Reader in = new InputStreamReader(new URL(server + path).openStream(), "UTF-8")) {
                T result = new Gson().fromJson(in, type);
                // The callback always runs on the main thread, so view code needs no locking.
                main.post(() -> reply.accept(result));
            } catch (Exception e) {
                main.post(() -> RxBus.get().post("EVENT_TYPE_NETWORK_EXCEPTION", e.toString()));
            }
        });
    }
}
