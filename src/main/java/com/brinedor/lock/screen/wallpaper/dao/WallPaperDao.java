/*
 * Wraps one open SQLite database and hands out Session objects whose DAOs all use it.
 * WallPaperDbHelper opens the database at SCHEMA_VERSION and creates the table on the first open.
 */
package com.brinedor.lock.screen.wallpaper.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The wallpaper database: opened through WallPaperDbHelper, it hands out sessions whose DAOs
 * work on it.
 */
public class WallPaperDao {

    public static final int SCHEMA_VERSION = 1;

    private final SQLiteDatabase db;

    public WallPaperDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each call builds a new Session with its own ImageModelDao, all sharing the one database
     * handle.
     */
    public Session newSession() {
        return new Session(db);
    }

    /** The DAOs of one unit of work on the database. */
    public static class Session {

        private final ImageModelDao imageModelDao;

        Session(SQLiteDatabase db) {
            imageModelDao = new ImageModelDao(db);
        }

        public ImageModelDao getImageModelDao() {
            return imageModelDao;
        }
    }

    /** Creates the tables on the first open. */
    public static class WallPaperDbHelper extends SQLiteOpenHelper {

        public WallPaperDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the stored one to decide between
            // onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is new.
            ImageModelDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
