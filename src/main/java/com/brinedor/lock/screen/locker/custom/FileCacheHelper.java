/*
 * Gives the DIY password code the theme file cache under another name: getInstance returns
 * ThemeFileCache's instance, so both share one root.
 */
package com.brinedor.lock.screen.locker.custom;

import com.brinedor.lock.screen.theme.ThemeFileCache;
import com.brinedor.lock.screen.utils.file.FileCache;

/**
 * The theme root, as the DIY password screens name it.
 */
public class FileCacheHelper {

    public static FileCache getInstance() {
        return ThemeFileCache.getInstance();
    }
}
