/*
 * Each insert lays the caller's values over defaults of 0 for allDay, hasAlarm and deleted, then
 * sets _id from a counter that starts at 1. Query, update and delete all reach rows through
 * rowsOf, and delete is an update that sets deleted to 1.
 */
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar), which Robolectric
 * lacks; the tests and the start register it. It keeps the events table in memory with the
 * columns the app reads: content://com.android.calendar/events lists every row, events/<id> one
 * row. As on a phone, a delete from an app only marks the row deleted. Selections and sort orders
 * are not supported (the app sends none): rows come in the order they were inserted.
 */
public class CalendarEventsProvider extends ContentProvider {

    public static final String[] COLUMNS = {"_id", "_sync_id", "title", "eventLocation", "description",
            "eventColor", "dtstart", "dtend", "duration", "allDay", "hasAlarm", "organizer", "deleted"};

    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkNone(selection, sortOrder);
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rowsOf(uri)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        row.put("allDay", 0);
        row.put("hasAlarm", 0);
        row.put("deleted", 0);
        // No column is required here. The platform provider rejects an event that lacks
        // calendar_id, dtstart and eventTimezone, or that has neither dtend nor duration.
        row.putAll(values);
        row.put("_id", nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkNone(selection, null);
        List<ContentValues> matched = rowsOf(uri);
        for (ContentValues row : matched) {
            row.putAll(values);
        }
        return matched.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        return update(uri, deleted, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** All rows for events, the row of the id for events/<id>. */
    private List<ContentValues> rowsOf(Uri uri) {
        if (uri.getPathSegments().size() < 2) {
            return rows;
        }
        List<ContentValues> matched = new ArrayList<ContentValues>();
        for (ContentValues row : rows) {
            if (row.getAsLong("_id") == ContentUris.parseId(uri)) {
                matched.add(row);
            }
        }
        return matched;
    }

    private static void checkNone(String selection, String sortOrder) {
        if (selection != null || sortOrder != null) {
            throw new UnsupportedOperationException("selection and sort order are not supported");
        }
    }
}
