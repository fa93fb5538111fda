/*
 * Runs a media scan over a list of paths one file at a time through a MediaScannerConnection. The
 * connected callback starts the first scan, and each completion notifies the optional listener and
 * starts the next. After the last path it disconnects. The connection field must be set before the
 * connection reports itself connected.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    final String[] paths;
    /**
     * Paired with paths by index and may be null. When it is not null, it must be at least as long
     * as paths.
     */
    final String[] mimeTypes;
    final MediaScannerConnection.OnScanCompletedListener scannerListener;
    MediaScannerConnection connection;
    int index;

    MediaScanClient(String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener scannerListener) {
        this.paths = paths;
        this.mimeTypes = mimeTypes;
        this.scannerListener = scannerListener;
    }

    void scanNext() {
        // With an empty paths array this branch runs on the first call, so the client connects and
        // then disconnects at once.
        if (index >= paths.length) {
            connection.disconnect();
            return;
        }
        String mimeType = mimeTypes != null ? mimeTypes[index] : null;
        connection.scanFile(paths[index], mimeType);
        index++;
    }

    @Override
    public void onMediaScannerConnected() {
        scanNext();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (scannerListener != null) {
            scannerListener.onScanCompleted(path, uri);
        }
        scanNext();
    }
}
