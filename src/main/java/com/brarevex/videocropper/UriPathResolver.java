/*
 * Maps a picked Uri to a file path, checking the authority first and the scheme second. Storage
 * documents are rebuilt from their document id. Media documents and other content Uris are looked
 * up through the _data column of a content query. File Uris give their own path, and anything else
 * yields null.
 */
package com.brarevex.videocropper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

// turns the document picker's Uri into the path of the file behind it, or null
public final class UriPathResolver {
    public final String getPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // id "primary:<path under the external storage directory>"
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume is resolved: for example, id primary:Movies/a.mp4 becomes
            // the external storage directory plus /Movies/a.mp4, and any other volume returns
            // null.
            return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // id "video:<row id>"
            String id = DocumentsContract.getDocumentId(uri).split(":", 2)[1];
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Try-with-resources closes the cursor, and a null cursor or an empty result gives null
        // rather than a path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        }
    }
}
