/*
 * Resolves content, document and file URIs to readable filesystem paths, copying the data into the
 * app cache when no path can be read, and publishes a local file into the shared media store.
 * getPathFromUri dispatches on the document provider authority or the URI scheme. getDataColumn
 * queries the _data column and falls back to copyToCache if the query throws. saveToMediaStore
 * inserts a pending row, streams the file into it and then clears the pending flag.
 */
package kr.co.solvemex.android.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static Uri lastUri;

    /**
     * Every branch stores is_pending as 0, so the returned values clear the pending flag whatever
     * the MIME type; saveToMediaStore applies them as its last step.
     */
    private static ContentValues createPendingValues(String mime) {
        ContentValues contentValues = new ContentValues();
        Integer value = 0;
        if (mime.contains("image")) {
            contentValues.put("is_pending", value);
        } else if (mime.contains("video")) {
            contentValues.put("is_pending", value);
        } else if (mime.contains("audio")) {
            contentValues.put("is_pending", value);
        } else {
            contentValues.put("is_pending", value);
        }
        return contentValues;
    }

    /**
     * Copies the content behind uri into a cache file named after its display name and returns
     * that file's absolute path, or null when the descriptor cannot be opened or copying fails.
     */
    public static String copyToCache(Context context, Uri uri) {
        String displayName = "null";
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first row's _display_name is used; if that value is null, the
                        // last path segment of uri replaces it below.
                        displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable e) {
                    cursor.close();
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }
        // getName keeps only the final name component, so a display name like a/b.pdf is stored as
        // b.pdf directly in the cache directory.
        String cachePath = new File(context.getCacheDir(), new File(displayName).getName()).getAbsolutePath();
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (descriptor == null) {
                return null;
            }
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            // Opening the output stream truncates any existing cache file with the same name.
            try (FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                 FileOutputStream fileOutputStream = new FileOutputStream(cachePath)) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of stream, which is the only way out of the loop
                    // besides an IOException.
                    if (read == -1) {
                        return new File(cachePath).getAbsolutePath();
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String uri) {
        try {
            new File(Uri.parse(uri).getPath()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the _data column of the first matching row, or null when no row matches; only when
     * the query or the column lookup throws does it copy fallbackUri into the cache instead.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs, Uri fallbackUri) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to copying the content into the cache directory
            return copyToCache(context, fallbackUri);
        } finally {
            // Closes the cursor on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String stripRawPrefix(String id) {
        // Removes only the first raw: occurrence, e.g. raw:/storage/x.pdf becomes /storage/x.pdf;
        // empty or null ids come back unchanged.
        if (!TextUtils.isEmpty(id) && id.startsWith("raw:")) {
            return id.replaceFirst("raw:", "");
        }
        return id;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        lastUri = uri;
        // Document URIs are resolved per provider authority; other content URIs are copied to the
        // cache, file URIs return their path, and any case not matched falls through to the final
        // null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = stripRawPrefix(DocumentsContract.getDocumentId(uri)).split(":");
                // A document id such as primary:Download/a.pdf maps to the external storage
                // directory plus /Download/a.pdf; ids for other volumes are not resolved here and
                // reach the final return null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Download ids with the raw: prefix already hold a path, which is returned without
                // the prefix.
                if (!TextUtils.isEmpty(documentId) && documentId.startsWith("raw:")) {
                    return stripRawPrefix(documentId);
                }
                // Ids that are not all digits cannot be appended as a row id, so the content is
                // copied to the cache instead.
                if (!NumberUtils.isDigits(documentId)) {
                    return copyToCache(context, uri);
                }
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), NumberUtils.toLong(stripRawPrefix(DocumentsContract.getDocumentId(uri)).split(":")[0], 0L)), null, null, uri);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media id like image:17 selects the image collection and queries _id=? with 17.
                String[] split = stripRawPrefix(DocumentsContract.getDocumentId(uri)).split(":");
                String type = split[0];
                Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                        "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                                "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]}, uri);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return copyToCache(context, uri);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * The same as getPathFromUri.
     */
    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static Uri saveToMediaStore(Context context, String title, String localUri, String mimeTypeString) {
        // MediaStore.VOLUME_EXTERNAL_PRIMARY and the relative_path column need API 29, so earlier
        // levels get null.
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }
        // The collection and the relative_path below are chosen by substring matches on the MIME
        // text, tried in the order image, video, audio, with Downloads as the default.
        Uri collection = mimeTypeString.contains("image") ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) :
                mimeTypeString.contains("video") ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) :
                        mimeTypeString.contains("audio") ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) :
                                MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ContentValues contentValues = new ContentValues();
        if (mimeTypeString.contains("image")) {
            contentValues.put("relative_path", "DCIM/Solvemex");
        } else if (mimeTypeString.contains("video")) {
            contentValues.put("relative_path", "DCIM/Solvemex");
        } else if (mimeTypeString.contains("audio")) {
            contentValues.put("relative_path", "Music/Solvemex");
        } else {
            contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + File.separator + "Solvemex");
        }
        contentValues.put("title", title);
        contentValues.put("_display_name", title);
        contentValues.put("mime_type", mimeTypeString);
        // is_pending 1 keeps the new row hidden from other apps while its bytes are written;
        // createPendingValues clears it at the end.
        contentValues.put("is_pending", 1);
        ContentResolver contentResolver = context.getContentResolver();
        Uri itemUri = contentResolver.insert(collection, contentValues);
        if (itemUri == null) {
            return null;
        }
        try {
            // Write mode opens the new item's file; try-with-resources closes the descriptor and
            // both streams before the row is updated.
            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(itemUri, "w", null);
            if (pfd != null) {
                try (ParcelFileDescriptor descriptor = pfd;
                     FileInputStream fileInputStream = new FileInputStream(new File(Uri.parse(localUri).getPath()));
                     FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                contentResolver.update(itemUri, contentValues, null, null);
                // The local source file is deleted only after the copy has finished without an
                // exception.
                deleteFile(localUri);
                contentResolver.update(itemUri, createPendingValues(mimeTypeString), null, null);
                return itemUri;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // After a failed open or copy the inserted row is removed so no pending item is left
            // behind, and null is returned.
            contentResolver.delete(itemUri, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            contentResolver.delete(itemUri, null, null);
        }
        return null;
    }
}
