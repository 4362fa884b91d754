/*
 * Maps ImageModel objects to and from rows of one SQLite table through a database handle it is
 * given. createTable defines the columns, load reads a row back by primary key, and
 * insertOrReplace writes a whole row, overwriting any row with the same id.
 */
package com.brinedor.lock.screen.wallpaper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the IMAGE_MODEL table, one row a wallpaper keyed by its id.
 */
public class ImageModelDao {

    public static final String TABLE = "IMAGE_MODEL";

    private final SQLiteDatabase db;

    public ImageModelDao(SQLiteDatabase db) {
        this.db = db;
    }

    static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless; DOWNLOADED holds the boolean as 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY, URL TEXT, NAME TEXT,"
                + " PATH TEXT, DOWNLOADED INTEGER NOT NULL, FILE_SIZE INTEGER NOT NULL)");
    }

    /** The saved row of this id, or null. */
    public ImageModel load(Long id) {
        // A null id never reaches the query.
        if (id == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, new String[]{"_id", "URL", "NAME", "PATH", "DOWNLOADED", "FILE_SIZE"},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // No matching row gives null; the finally block still closes the cursor on this early
            // return.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column indices follow the projection order above, so changing one requires changing
            // the other.
            return new ImageModel(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4) != 0, cursor.getLong(5));
        } finally {
            cursor.close();
        }
    }

    public long insertOrReplace(ImageModel model) {
        ContentValues values = new ContentValues();
        values.put("_id", model.getId());
        values.put("URL", model.getUrl());
        values.put("NAME", model.getName());
        values.put("PATH", model.getPath());
        values.put("DOWNLOADED", model.isDownloaded() ? 1 : 0);
        values.put("FILE_SIZE", model.getFileSize());
        // CONFLICT_REPLACE drops an existing row with the same _id and writes this one, so saving
        // a model twice keeps one row; SQLite returns the row id, or -1 on error.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
