/*
 * Downloads one catalogue page over HTTP and delivers the parsed result on the main thread. load
 * enqueues the request on the shared client from DataManager; the network callback runs on a
 * background thread, checks the status, parses the body with Gson there and then posts either
 * onResponse or onFailure through mainHandler. The loading flag is set by load and cleared only
 * inside those posted runnables, so it is false again exactly when the caller's callback runs.
 */
package com.brinedor.lock.screen.wallpaper.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.lock.screen.wallpaper.data.DataManager;
import com.brinedor.lock.screen.wallpaper.model.CategoryDetailResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one catalogue page through the shared cached client and hands it, parsed, to the
 * callback on the main thread. A failed request, an HTTP error or a body that does not parse
 * goes to onFailure.
 */
public class WallPaperLoader {

    public interface Callback {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, CategoryDetailResponse response);
    }

    private final Context context;
    private final String url;
    private final Callback callback;
    /**
     * Bound to the main looper, so the loader can be built on any thread and still reports on the
     * main one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loading;

    public WallPaperLoader(Context context, String url, Callback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    /** True from load() until the callback has heard the answer. */
    public boolean isLoading() {
        return loading;
    }

    public void load() {
        // Set before enqueueing so isLoading is already true when load returns.
        loading = true;
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the methods below run later on a client thread.
        DataManager.getHttpCache(context).newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status is handled like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // Parsing happens off the main thread, and fromJson finishes reading the
                    // stream before the finally block closes the response.
                    final CategoryDetailResponse page = new Gson().fromJson(response.body().charStream(), CategoryDetailResponse.class);
                    // Only the parsed page crosses to the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            callback.onResponse(call, page);
                        }
                    });
                } catch (IOException e) {
                    fail(call, e);
                } catch (JsonParseException e) {
                    // Wrapped so every failure reaches the caller as an IOException.
                    fail(call, new IOException(e));
                } finally {
                    // Runs on every path, so the response is released after a success, an HTTP
                    // error or a parse error.
                    response.close();
                }
            }
        });
    }

    /**
     * Shared by network, HTTP and parse errors; posts so the callback and the flag reset happen on
     * the main thread.
     */
    private void fail(final Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                callback.onFailure(call, e);
            }
        });
    }
}
