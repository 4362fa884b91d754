/*
 * Gives pixel sizes of the screen: width and height are passed through to PhoneCommonUtils, and
 * the real height is read from the default display.
 */
package com.brinedor.lock.screen.wallpaper.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

/**
 * Screen sizes in pixels for the wallpaper screens; width and height as PhoneCommonUtils has them.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return PhoneCommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return PhoneCommonUtils.getScreenHeight(context);
    }

    /** The height of the whole display, the system bars included. */
    public static int getRealScreenHeight(Context context) {
        // getRealMetrics counts the status and navigation bars that plain display metrics can
        // leave out.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
