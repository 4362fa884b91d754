/*
 * A Runnable for a worker thread, since OkHttp's execute blocks. run downloads the list, parses
 * it, and only then saves the raw bytes as the cache, so a body that fails to parse never replaces
 * the cache. On any failure it parses the cached file instead, and in every case it posts exactly
 * one message to the handler.
 */
package com.brinedor.fbselfadslib.selfads;

import android.os.Handler;
import android.util.Log;

import com.brinedor.fbselfadslib.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the self-ads list (a JSON array of SelfAd) from configUrl and keeps it in cacheFile.
 * When the list can't be had, the cached one is used. Either way the handler gets message 100 with
 * the list (null when there is none).
 */
public class SelfAdsFetcher implements Runnable {

    public static final int MSG_SELF_ADS = 100;
    private static final String TAG = "SelfAdsFetcher";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String configUrl;
    private final Handler handler;
    private final String cacheFile;

    public SelfAdsFetcher(String configUrl, Handler handler, String cacheFile) {
        this.configUrl = configUrl;
        this.handler = handler;
        this.cacheFile = cacheFile;
    }

    @Override
    public void run() {
        List<SelfAd> selfAds = null;
        try {
            byte[] body = download();
            selfAds = parse(new String(body, UTF_8));
            // The write result is ignored, so a failed cache write still delivers the fresh list.
            FileUtils.writeBytesToFile(cacheFile, body);
        } catch (Exception e) {
            Log.w(TAG, "self ads not fetched, the cached ones are used: " + e);
            // Checking fileExists first turns a missing cache into a quiet null instead of a
            // printed exception from readFileToString.
            String cached = FileUtils.fileExists(cacheFile) ? FileUtils.readFileToString(cacheFile) : null;
            if (cached != null) {
                try {
                    selfAds = parse(cached);
                } catch (RuntimeException bad) {
                    Log.w(TAG, "cached self ads unreadable: " + bad);
                }
            }
        }
        // The list travels in msg.obj, so the receiver must allow null.
        handler.sendMessage(handler.obtainMessage(MSG_SELF_ADS, selfAds));
    }

    private byte[] download() throws IOException {
        // A new client for every run, with connecting and reading each limited to 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(configUrl).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx response takes the cache fallback, the same as a network error.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }

    private static List<SelfAd> parse(String json) {
        List<SelfAd> selfAds = new Gson().fromJson(json, new TypeToken<List<SelfAd>>() {
        }.getType());
        // Gson returns null for empty input, and turning that into an exception sends it down the
        // cache fallback. Malformed JSON throws JsonSyntaxException, which is a RuntimeException.
        if (selfAds == null) {
            throw new IllegalArgumentException("no self ads in the list");
        }
        return selfAds;
    }
}
