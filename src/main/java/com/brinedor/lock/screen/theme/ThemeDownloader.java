/*
 * Each download runs on a new thread. fetch streams the zip through OkHttp into memory and posts
 * percentages, then ThemeInfoParser turns the bytes into a ThemeInfo. onDownloadStart runs on the
 * caller's thread before that thread starts; every other listener call is posted to a main-looper
 * Handler. Any IOException ends as onDownloadFailed followed by onDownloadFinished with null.
 */
package com.brinedor.lock.screen.theme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.lock.screen.locker.model.ThemeInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a theme's zip (zipUrl), unpacks it under the theme root and parses its conf.json. The
 * listener hears everything on the main thread.
 */
public class ThemeDownloader {

    public interface ThemeDownloadListener {
        void onDownloadStart(ThemeInfo info);

        void onDownloadProgress(ThemeInfo info, float percent);

        /** The parsed theme, or null if the download failed or the zip held no readable conf.json. */
        void onDownloadFinished(ThemeInfo info);

        void onDownloadFailed(ThemeInfo info);
    }

    /**
     * Created lazily under the class lock, so all downloads share one OkHttpClient and one
     * Handler.
     */
    private static ThemeDownloader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ThemeDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeDownloader();
        }
        return instance;
    }

    public void download(final ThemeInfo info, final ThemeDownloadListener listener, Context context) {
        listener.onDownloadStart(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = fetch(info, listener);
                    // Parsing also runs on the worker thread; its result, which may be null, goes
                    // to onDownloadFinished.
                    final ThemeInfo theme = ThemeInfoParser.loadThemeFromZip(data, info);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFinished(theme);
                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both calls run in one posted task, so nothing can come between the
                            // failure and the null finish.
                            listener.onDownloadFailed(info);
                            listener.onDownloadFinished(null);
                        }
                    });
                }
            }
        }).start();
    }

    private byte[] fetch(final ThemeInfo info, final ThemeDownloadListener listener) throws IOException {
        Request request = new Request.Builder().url(info.zipUrl).build();
        // try-with-resources closes the response and its body whether reading ends normally or
        // throws.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException and takes the same failure
            // path as a network error.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + info.zipUrl);
            }
            // This is -1 when the length is unknown, and then no progress is posted.
            long total = body.contentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (total > 0) {
                    // Counts all bytes so far, so 8192 of 32768 bytes gives 25.0.
                    final float percent = out.size() * 100f / total;
                    // One task is posted per buffer read, so a large zip queues many progress
                    // calls.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(info, percent);
                        }
                    });
                }
            }
            return out.toByteArray();
        }
    }
}
