/*
 * Holds process-wide, lazily created shared objects: an OkHttpClient with a disk cache and a
 * WallPaperDao over the SQLite database "wallpaper-db". Each getter creates its object once, under
 * a lock on the class with checks before and after taking it. The first Context passed to either
 * getter is stored in appContext and used for both objects. getInstance returns a singleton that
 * carries no state of its own.
 */
package com.brinedor.lock.screen.wallpaper.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.lock.screen.wallpaper.dao.WallPaperDao;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;

public class DataManager {

    private static DataManager instance;
    /**
     * Set only by the first getter call to supply it; later contexts are ignored.
     */
    private static Context appContext;
    private static OkHttpClient httpCache;
    private static WallPaperDao database;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getHttpCache(Context context) {
        if (httpCache == null) {
            synchronized (DataManager.class) {
                if (httpCache == null) {
                    if (appContext == null) {
                        appContext = context;
                    }
                    createHttpCache("httpCache");
                }
            }
        }
        return httpCache;
    }

    private static void createHttpCache(String cacheName) {
        // The cache lives in the app cache directory under cacheName and is capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes.
        Cache cache = new Cache(new File(appContext.getCacheDir(), cacheName), 10 * 1024 * 1024);
        httpCache = new OkHttpClient.Builder().cache(cache).build();
    }

    public static WallPaperDao getDatabase(Context context) {
        if (database == null) {
            synchronized (DataManager.class) {
                if (database == null) {
                    if (appContext == null) {
                        appContext = context;
                    }
                    // If opening the database throws, the trace is printed, database stays null
                    // and is returned as null, and the next call tries again.
                    try {
                        SQLiteDatabase db = new WallPaperDao.WallPaperDbHelper(appContext, "wallpaper-db", null).getWritableDatabase();
                        database = new WallPaperDao(db);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
        return database;
    }
}
