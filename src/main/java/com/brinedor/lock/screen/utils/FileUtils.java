package com.brinedor.lock.screen.utils;

import android.net.Uri;

/**
 * File helpers of the app's screens.
 */
public class FileUtils {

    /** The Fresco Uri of a file under assets, e.g. "custom_password/style_3.png". */
    public static Uri getAssetUriFromPath(String path) {
        return Uri.parse("asset:///" + path);
    }
}
