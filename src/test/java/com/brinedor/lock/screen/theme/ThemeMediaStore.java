/*
 * Serves the image files in PHOTOS through the content provider calls used for media image
 * queries. query turns each list position into a 1-based id paired with its file path, newest
 * (last added) first, and openFile opens a file by that same id read-only, so both methods rely on
 * id = index + 1. Inserts, deletes and updates change nothing.
 */
package com.brinedor.lock.screen.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's photo gallery (content://media), which Robolectric lacks: the image files
 * a test puts in it, newest first, with their ids and files (_data).
 */
public class ThemeMediaStore extends ContentProvider {

    /**
     * Tests fill and clear this list; position i has id i + 1, so the file added last is listed
     * first.
     */
    public static final List<File> PHOTOS = new ArrayList<File>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        // The photos hold no thumbnails; an item's Uri (.../images/media/<id>) names that photo alone.
        String id = uri.getLastPathSegment();
        // Walks from the end so later files come first; for a Uri outside /images/media the test
        // fails at once and the cursor stays empty, as it does when PHOTOS is empty.
        for (int i = PHOTOS.size() - 1; i >= 0 && uri.getPath().contains("/images/media"); i--) {
            // A Uri ending in "media" lists every photo, while one ending in a number picks one,
            // e.g. .../images/media/2 gives only PHOTOS.get(1) with id 2.
            if (id.equals("media") || id.equals(String.valueOf(i + 1))) {
                cursor.addRow(new Object[] {i + 1, PHOTOS.get(i).getPath()});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Turns the id back into an index, e.g. id 3 opens PHOTOS.get(2), always read-only
        // whatever mode is asked.
        return ParcelFileDescriptor.open(PHOTOS.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every item reports PNG, whatever its file holds.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
