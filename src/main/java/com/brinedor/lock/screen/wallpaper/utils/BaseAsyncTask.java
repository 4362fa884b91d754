package com.brinedor.lock.screen.wallpaper.utils;

import android.os.AsyncTask;

/**
 * The wallpaper screen's background work: prepare on the main thread, work off it, and hand the
 * result back on the main thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
