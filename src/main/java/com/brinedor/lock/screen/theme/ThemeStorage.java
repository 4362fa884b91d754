/*
 * Static helpers over ThemeFileCache: they check whether a file exists, read its text, and turn
 * paths relative to the theme root into absolute ones.
 */
package com.brinedor.lock.screen.theme;

import com.brinedor.lock.screen.utils.file.FileCache;

import java.io.File;
import java.io.IOException;

/**
 * Files under the theme root.
 */
public class ThemeStorage {

    public static FileCache getCache() {
        return ThemeFileCache.getInstance();
    }

    public static boolean exists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /** The text of the file, or null if it cannot be read. */
    public static String read(String path) {
        try {
            // A missing file gives null without an exception being thrown, and so does a read
            // error.
            return exists(path) ? ThemeInfoParser.readFileText(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The absolute path of a file or folder given relative to the theme root. */
    public static String getThemePath(String relativePath) {
        return ThemeFileCache.getDirectory(relativePath);
    }
}
