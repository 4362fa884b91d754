package com.brinedor.lock.screen.wallpaper.utils;

/**
 * Preference keys of the wallpaper screens.
 */
public class WallpaperPreferenceKeys {

    /** The theme a wallpaper is composed into by its DIY button (122 when unset). */
    public static final String KEY_THEME_TYPE = "wallpaper_theme_type";
}
