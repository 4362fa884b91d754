/*
 * Builds the wallpaper save folder path on shared external storage and formats byte counts for
 * display.
 */
package com.brinedor.lock.screen.wallpaper.utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Where downloaded wallpapers are saved, and file sizes as the wallpaper screen shows them.
 */
public class FileUtils {

    private static final String SAVE_DIR = "LockerBox/Wallpapers";

    /** The folder for saved wallpapers on the shared storage, or "" while it is not mounted. */
    public static String getSaveDir() {
        // The storage state is checked on every call, so the answer follows mounting and
        // unmounting.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return new File(Environment.getExternalStorageDirectory(), SAVE_DIR).getAbsolutePath();
    }

    /** 512 gives "512 B", 2048 "2.0 KB", 1572864 "1.5 MB". */
    public static String formatSize(long size) {
        // Thresholds are powers of 1024; just below one MB, 1048575 rounds to "1024.0 KB".
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            // Locale.US keeps the dot as decimal separator on every device language.
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
