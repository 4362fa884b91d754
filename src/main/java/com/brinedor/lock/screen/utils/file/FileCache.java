/*
 * Stores each value as one file, named by its key, inside the folder, holding the bytes produced
 * by the ObjectSerializer passed in. get must use a serializer that matches the one put used.
 */
package com.brinedor.lock.screen.utils.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A folder of the app's files ("&lt;files&gt;/&lt;name&gt;") that keeps values, one file per key.
 */
public class FileCache {

    private final File dir;

    public FileCache(Context context, String name) {
        this.dir = new File(context.getFilesDir(), name);
        // Made up front so get finds the folder; put and the path getter also recreate it if it
        // was removed.
        this.dir.mkdirs();
    }

    public String getFileCacheAbsoutePath() {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The value stored under key, or null if there is none. */
    public Object get(String key, ObjectSerializer serializer) throws IOException, ClassNotFoundException {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Reads the whole file into one buffer sized from its length.
            data = new byte[(int) in.length()];
            in.readFully(data);
        }
        return serializer.deserialize(data);
    }

    public void put(String key, Object value, ObjectSerializer serializer) throws IOException {
        dir.mkdirs();
        // Replaces any earlier value under the same key.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(serializer.serialize(value));
        }
    }
}
