/*
 * Receives the Boolean result of BackupDevice.handleClipboardText on the first-read path; a false
 * result falls back to the cloud-drive clipboard check with the same text.
 */
package app.clipboard.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;

import app.clouddrive.ClipboardCheckCallback;

public final class ClipboardSaveCallback implements ValueCallback {
    public final String text;

    public ClipboardSaveCallback(String text) {
        this.text = text;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (!((Boolean) obj).booleanValue()) {
            CloudDriveClipboardHandler.getInstance().checkClipboard(this.text, new ClipboardCheckCallback());
        }
    }
}
