/*
 * Reads the zip as a stream, entry by entry, making folders as needed and writing each file
 * entry's bytes under the target folder. A file already at the same path is overwritten.
 */
package com.welvolio.lockerboxlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipFileUtils {

    private ZipFileUtils() {
    }

    /** Unpacks every entry of the zip under the folder, keeping the entries' paths. */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        // The zip stream is closed even when an entry fails; unpacking stops at that entry, and
        // files written before it stay on disk.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made for every file, since a zip may list a file with no
                    // folder entry of its own, or before that folder entry.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // copy reads only the current entry: the zip stream reports end of data at
                        // the entry's end, and getNextEntry moves on. Each output file is closed
                        // before the next entry.
                        copy(in, out);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // With a non-empty buffer, read gives at least one byte or -1, so testing > 0 stops at the
        // end of the entry just as >= 0 would.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
