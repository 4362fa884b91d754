/*
 * Checks a wallpaper file on a new background thread by reading only its image header, then posts
 * the result to the listener on the main thread. A file counts as usable when the decoded width
 * and height are both positive, so a missing file or non-image fails. sourceId only appears in the
 * log line.
 */
package com.brinedor.lock.screen.locker.custom;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Hands a wallpaper file made by the app (a composed theme or a downloaded picture) on to the lock
 * screen: it checks, off the main thread, that the file is an image the lock screen can show, and
 * tells the listener (if any) on the main thread.
 */
public class ThemeShareUtils {

    private static final String TAG = "ThemeShareUtils";

    public static void share(final String path, final int sourceId, final ThemeShareListener listener) {
        // Bound to the main looper, so the result reaches the listener on the main thread
        // whichever thread called share.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header into outWidth and outHeight; no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                final boolean usable = options.outWidth > 0 && options.outHeight > 0;
                Log.v(TAG, "wallpaper " + path + " from source " + sourceId + (usable ? " is usable" : " is not an image"));
                // With no listener the check is still run and logged, but nothing is posted.
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (usable) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Does exactly what share does.
     */
    public static void applyWallpaper(String path, int sourceId, ThemeShareListener listener) {
        share(path, sourceId, listener);
    }
}
