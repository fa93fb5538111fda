/*
 * Receives the Boolean result of BackupDevice.handleClipboardText on the retry path; only a false
 * result passes the kept text on to the cloud-drive clipboard check.
 */
package app.clipboard.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;

import app.clouddrive.ClipboardCheckCallback;

public final class ClipboardFallbackCallback implements ValueCallback {
    public final String text;

    public ClipboardFallbackCallback(String str) {
        this.text = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (!((Boolean) obj).booleanValue()) {
            CloudDriveClipboardHandler.getInstance().checkClipboard(this.text, new ClipboardCheckCallback());
        }
    }
}
