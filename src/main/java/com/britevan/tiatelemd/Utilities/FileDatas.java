/*
 * Turns a Uri into a local file path. getPath handles null and file Uris itself and otherwise asks
 * getFile for a copy. getFile streams the content through the ContentResolver into cache/picked
 * and names the copy with getFileName. getFileName falls back from the display name to the last
 * path segment to a timestamped name, then appends an extension from the Uri's MIME type when the
 * name lacks a known one. A failed read gives null.
 */
package com.britevan.tiatelemd.Utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri from a picker or the camera into a local file path. A file Uri gives its own path;
 * the content of any other Uri is copied into the app's cache directory under its display name.
 */
public class FileDatas {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File file = getFile(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    public static File getFile(Context context, Uri uri) {
        // Callers must pass a non-null Uri here; only getPath checks for null before this point.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File directory = new File(context.getCacheDir(), "picked");
        directory.mkdirs();
        // All copies share one folder, so two sources with the same display name overwrite each
        // other's copy.
        File file = new File(directory, getFileName(context, uri));
        // Both streams close automatically. openInputStream can return null, in which case the
        // method returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                // Reads only the first row's DISPLAY_NAME column. A missing row or a null value
                // leaves the choice to the fallbacks below.
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        // A slash would turn the name into a subdirectory path under picked, so slashes are
        // replaced with underscores.
        name = name.replace('/', '_');
        String type = context.getContentResolver().getType(uri);
        // An extension is added only when Utils.getMimeType finds no type for the name and the
        // resolver reports one. For example, a name "scan" with type image/png becomes "scan.png".
        if (Utils.getMimeType(name) == null && type != null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (!TextUtils.isEmpty(extension)) {
                name = name + "." + extension;
            }
        }
        return name;
    }
}
