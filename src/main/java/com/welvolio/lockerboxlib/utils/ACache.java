/*
 * get hands out one shared instance. put writes the expiry time in milliseconds, a newline and the
 * value as UTF-8 to a file named from the key. getAsString reads that file back, checks the expiry
 * and returns the text after the first line.
 */
package com.welvolio.lockerboxlib.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small file cache under the app's cache folder. Each entry is one file whose first line is the
 * time it expires at (0 for never); an expired entry reads as missing and is deleted.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared instance; get is synchronized, so two threads cannot each build one.
     */
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The instance is rebuilt when a later context gives a different cache folder path.
        if (instance == null || !instance.cacheDir.equals(dir)) {
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    public void put(String key, String value, int saveSeconds) {
        // saveSeconds * 1000L is worked out in long, so a large int does not overflow: 3600 stores
        // the current time plus 3,600,000 ms.
        write(key, System.currentTimeMillis() + saveSeconds * 1000L, value);
    }

    public void put(String key, JSONObject value, int saveSeconds) {
        put(key, value.toString(), saveSeconds);
    }

    /** The value, or null when it is missing or expired. */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // A file with no newline gives lineEnd -1 and substring throws; that, or a first line
            // that is not a number, ends in the catch and reads as missing.
            String content = new String(readAll(file), UTF8);
            int lineEnd = content.indexOf('\n');
            long expires = Long.parseLong(content.substring(0, lineEnd));
            // The check is strictly greater, so an entry read at exactly its expiry millisecond is
            // still returned.
            if (expires != 0 && System.currentTimeMillis() > expires) {
                file.delete();
                return null;
            }
            // The value is everything after the first newline, so values may contain newlines of
            // their own.
            return content.substring(lineEnd + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // Text that is not a JSON object reads as missing, the same as an absent entry.
            return null;
        }
    }

    public boolean remove(String key) {
        // False when there was no such file to delete.
        return file(key).delete();
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key and can be negative; two keys with the
        // same hashCode use the same file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private void write(String key, long expires, String value) {
        // The folder is made again in case it was removed after get ran.
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write((expires + "\n" + value).getBytes(UTF8));
        } catch (IOException e) {
            // A failed write is only logged, and the caller gets no sign of it.
            LogUtils.e("ACache", "cannot write " + key + ": " + e);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        // The array is sized from the file length up front; if fewer bytes arrive, the loop stops
        // at end of stream and the rest stays zero bytes.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return data;
    }
}
