/*
 * ContentProvider that AlarmTestBase registers under the "media" authority, so code that saves
 * images to the gallery gets back URIs and writable files. insert hands out a new numbered URI,
 * and openFile maps that URI's last segment to a file in the cache directory. update and delete
 * each report one row, and query returns no cursor.
 */
package com.landalia.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Stand-in for Android's media provider (the gallery), which Robolectric lacks: keeps inserted images as files. */
public class MediaStandIn extends ContentProvider {
    /**
     * Static counter; the pre-increment in insert makes the first URI end in /1, and numbers keep
     * rising with each insert.
     */
    static int images;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(++images));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is named media- plus the URI's number, so one URI always opens the same file; a
        // write mode from parseMode creates it if absent.
        File f = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
