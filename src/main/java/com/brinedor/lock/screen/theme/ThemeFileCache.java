/*
 * Holds one lazily created FileCache named themes, built from the application context. Its static
 * helpers turn names into absolute paths under it.
 */
package com.brinedor.lock.screen.theme;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.utils.file.FileCache;

/**
 * The one theme root: downloaded themes are unpacked here (one folder per theme), and the theme
 * list, the composed wallpaper and the DIY password images are kept here.
 */
public class ThemeFileCache extends FileCache {

    private static ThemeFileCache instance;

    private ThemeFileCache() {
        super(LockerBoxApplication.getAppContext(), "themes");
    }

    public static synchronized ThemeFileCache getInstance() {
        if (instance == null) {
            instance = new ThemeFileCache();
        }
        return instance;
    }

    public static String getCachePath() {
        return getInstance().getFileCacheAbsoutePath();
    }

    /**
     * Joins with a slash and nothing else, so t1 gives the root path followed by /t1; no folder is
     * created.
     */
    public static String getDirectory(String dirName) {
        return getCachePath() + "/" + dirName;
    }
}
