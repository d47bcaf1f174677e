/*
 * Serves the app's packaged assets through a read-only content provider. The URI path, minus its
 * leading slash, names an asset that openAssetFile or openTypedAssetFile opens as a descriptor
 * from the AssetManager captured in onCreate. query reports the asset's name, its byte length when
 * it can be read, and a fixed JPEG MIME type. Insert, update and delete change nothing, and every
 * asset is typed as image/jpeg whatever its content.
 */
package com.mivorio.dev518376.app530783;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Formats the URI into the app's string resource through the application singleton rather than
     * this provider's context.
     */
    private static String getUnableToOpenMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
    /**
     * Set in onCreate and shared by the open and query methods.
     */
    private AssetManager assets;

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Fixed for every URI, regardless of the asset's real format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // A path of "/dir/a.jpg" gives the asset name "dir/a.jpg"; the requested mode is not
        // checked.
        final String name = uri.getPath().substring(1); // Ditch leading /
        if (name == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            // openFd throws IOException for a missing asset or one stored compressed; both reach
            // the caller as FileNotFoundException with the same message.
            return assets.openFd(name);
        } catch (final IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        // Not reached through openAssetFile here, because that override opens assets directly.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are ignored.
        final String name = uri.getPath().substring(1); // Ditch leading /
        if (name == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return assets.openFd(name);
        } catch (final IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
        final String name = uri.getPath().substring(1); // Ditch leading /
        // Stays 0 when the asset is missing or can't be opened, which drops the size column below.
        long length = 0;
        if (name != null) {
            try {
                final AssetFileDescriptor afd = assets.openFd(name);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length.
                        afd.close();
                    } catch (final IOException ignored) {
                    }
                }
            } catch (final IOException ignored) {
            }
        }
        // Example: a 2048-byte asset at "/dir/a.jpg" yields the row a.jpg, 2048, image/jpeg,
        // a.jpg; the projection, selection, arguments and order are ignored.
        final MatrixCursor mc = new MatrixCursor(length == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
        mc.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return mc;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // Reports zero rows changed, as delete does.
        return 0;
    }
}
