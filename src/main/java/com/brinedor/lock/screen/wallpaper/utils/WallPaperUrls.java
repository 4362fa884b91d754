/*
 * Builds catalogue and image addresses and works out the pixel sizes requested for grid cells and
 * previews. Image urls get width and height query parameters appended; grid sizes are derived from
 * the display metrics of the given context.
 */
package com.brinedor.lock.screen.wallpaper.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Addresses of the wallpaper catalogue and its images, and the sizes the wallpaper screens ask for.
 * An image url is asked for at a width and height, and the server scales the image to them.
 */
public class WallPaperUrls {

    private static final String BASE_URL = "http://cdn.wallpapers.example/wallpaper/";
    /** Wallpapers in a catalogue page when no limit is given; a shorter page is the last one. */
    public static final int PAGE_SIZE = 30;
    /** Columns of the category grid. */
    private static final int COLUMNS = 3;

    /** A page of a category, after the wallpaper mixid (the last one of the page before) or from offset. */
    public static String categoryUrl(int category, int mixid, int offset) {
        // For example category 5, mixid 0, offset 0 gives BASE_URL followed by
        // category/5?mixid=0&offset=0&limit=30.
        return categoryUrl(category, mixid, offset, PAGE_SIZE);
    }

    public static String categoryUrl(int category, int mixid, int offset, int limit) {
        return String.format(Locale.US, "%scategory/%d?mixid=%d&offset=%d&limit=%d", BASE_URL, category, mixid, offset, limit);
    }

    public static String thumbnailUrl(String url, int width, int height) {
        return sizedUrl(url, width, height);
    }

    public static String getPreviewUrl(String url, int width, int height) {
        return sizedUrl(url, width, height);
    }

    public static String getImageUrl(String url, int width, int height) {
        return sizedUrl(url, width, height);
    }

    /** An empty url (a placeholder cell) stays empty. */
    private static String sizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Appends with "&" when the url already has a query: "a.jpg" at 360 by 640 becomes
        // "a.jpg?w=360&h=640", and "a.jpg?v=2" becomes "a.jpg?v=2&w=360&h=640".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * A grid cell's width: the screen less the grid's side padding and spacing (as
     * WallPaperSpecCategoryView sets them, from a 720x1280 reference), shared by the columns.
     */
    public static int itemWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Spacing scales with width but side padding with height; on 720x1280 they are 12 and 14,
        // so a cell is (720 - 28 - 24) / 3 = 222 px.
        int spacing = (int) (12f * metrics.widthPixels / 720);
        int sidePadding = (int) (14f * metrics.heightPixels / 1280);
        return (metrics.widthPixels - 2 * sidePadding - (COLUMNS - 1) * spacing) / COLUMNS;
    }

    /** A grid cell has the screen's shape. */
    public static int itemHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division truncates: on 720x1280 a 222 px cell is 222 * 1280 / 720 = 394 px high.
        return itemWidth(context) * metrics.heightPixels / metrics.widthPixels;
    }

    /** The preview is a quarter of the full image (twice the screen width, the screen height) each way. */
    public static int getPreviewWidth(Context context) {
        // On 720x1280 this is 360 px, and the height below is 320 px.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public static int getPreviewHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 4;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Throws when the package manager cannot find this package's own info.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
