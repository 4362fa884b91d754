/*
 * Reports the full physical screen size, which unlike the usual display size does not leave out
 * the system bars.
 */
package com.brinedor.games.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtil {

    private ScreenUtil() {
    }

    /** The whole screen in pixels, bars included. */
    public static Point getRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize fills the Point in place: x is the width and y the height, in the current
        // orientation.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
