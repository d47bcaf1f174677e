/*
 * A minimal media provider for tests. insert records each row's _data path in a list and returns
 * the path's 1-based position as its id. query looks a path up and returns a one-column _id
 * cursor, empty when the path is unknown. install registers a new, empty store under MediaStore's
 * authority, so it must run before the code under test touches the media store.
 */
package com.mivorio.dev518376.app530783;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test-host helper: the media store of a device where this app (target SDK 28) still has legacy
 * storage, so a row may be inserted by its _data path. Robolectric's own fake media provider
 * refuses that as SDK 29's scoped storage does.
 */
final class LegacyMediaStore extends ContentProvider {
    /**
     * A row's id is its index in this list plus one. Rows are never removed, so ids stay stable.
     */
    private final List<String> paths = new ArrayList<>();

    static void install() {
        LegacyMediaStore store = new LegacyMediaStore();
        // Registered on Robolectric's shadow resolver under MediaStore's own authority, so
        // resolver calls on media uris reach this store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only the first selection argument is read, taken as the path; the uri, projection,
        // selection text and sort order are ignored. A path inserted twice matches its first
        // insert.
        int id = paths.indexOf(selectionArgs[0]);
        if (id != -1) {
            // For example, the first inserted path sits at index 0 and is reported as _id 1, the
            // id insert returned for it.
            cursor.addRow(new Object[] {id + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The id is the new list size, so the first insert returns the given uri with /1 appended.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is offered for any uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, so 0 rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated, so 0 rows are reported.
        return 0;
    }
}
