/*
 * Asks the platform media scanner to index one file path: scan connects, the connected callback
 * scans the stored path, and the completion callback disconnects.
 */
package kr.co.solvemex.android.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner {
    private String path;
    private Context context;
    private MediaScannerConnection connection;
    private MediaScannerConnection.MediaScannerConnectionClient listener;

    private MediaScanner(Context context) {
        this.context = context;
    }

    public static MediaScanner create(Context context) {
        return new MediaScanner(context);
    }

    public void scan(String filePath) {
        // The connection and listener are built once per instance and reused; the callback reads
        // path only when it fires, so calling scan again before it connects changes which path
        // gets scanned.
        if (this.connection == null) {
            this.listener = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    MediaScanner.this.connection.scanFile(MediaScanner.this.path, null);
                }

                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    MediaScanner.this.connection.disconnect();
                }
            };
            this.connection = new MediaScannerConnection(this.context, this.listener);
        }
        this.path = filePath;
        this.connection.connect();
    }
}
