/*
 * Saves a downloaded zip's bytes to a path in one write, replacing any existing file;
 * try-with-resources closes the stream even when the write fails.
 */
package com.brinedor.lock.screen.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Zip files on storage (they are unpacked by ZipFileUtils).
 */
public class ZipUtil {

    /** Writes downloaded zip data to the file; false if it cannot be written. */
    public static boolean zipDatatoFile(byte[] data, String filePath) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
