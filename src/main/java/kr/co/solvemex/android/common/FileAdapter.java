/*
 * Wraps one file as a path string, a title and a status, and builds a view intent for it whose URI
 * form depends on the API level; createOpenIntent and getMimeType both read the title and path
 * that a constructor set.
 */
package kr.co.solvemex.android.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileAdapter {
    private int status;
    private String title;
    private String uri;

    /**
     * Reads only the first row and then closes the cursor, so the caller must not use it again;
     * above API 19 the path comes from local_uri, otherwise from local_filename.
     */
    public FileAdapter(Cursor cursor) {
        status = -1;
        cursor.moveToFirst();
        if (Build.VERSION.SDK_INT > 19) {
            uri = cursor.getString(cursor.getColumnIndex("local_uri"));
        } else {
            uri = cursor.getString(cursor.getColumnIndex("local_filename"));
        }
        title = cursor.getString(cursor.getColumnIndex("title"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        cursor.close();
    }

    public FileAdapter(File file) {
        status = -1;
        uri = file.getPath();
        title = file.getName();
        status = 1;
    }

    public Intent createOpenIntent(Context context, String authorities) {
        Uri fileUri;
        // Up to API 19 a file URI is used, from 29 the file is copied into the shared media store,
        // and between them FileProvider builds a content URI with the given authority.
        if (Build.VERSION.SDK_INT <= 19) {
            fileUri = Uri.fromFile(new File(uri));
        } else if (Build.VERSION.SDK_INT >= 29) {
            fileUri = FileUtils.saveToMediaStore(context, title, uri, getMimeType());
        } else {
            fileUri = FileProvider.getUriForFile(context,  authorities, new File(Uri.parse(uri).getPath()));
        }
        Intent openFile = new Intent();
        openFile.setAction(Intent.ACTION_VIEW);
        openFile.setDataAndType(fileUri, getMimeType());
        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (fileUri != null) {
            MediaScanner.create(context).scan(fileUri.getPath());
        }
        return openFile;
    }

    public String getMimeType() {
        String ext;
        int pos = title.lastIndexOf(".");
        // pos > 0 skips a leading dot: a.tar.gz gives gz, while .hwp and readme give an empty
        // extension.
        if (pos > 0) {
            ext = title.substring(pos + 1);
        } else {
            ext = "";
        }
        return MoreMimeType.INSTANCE.getMimeType(ext);
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }
}
