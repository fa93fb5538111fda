/*
 * Handles the retried clipboard read started by ClipboardDelayTask. It routes text the same way as
 * ClipboardReadCallback but with a ClipboardFallbackCallback, and it does not test for empty text,
 * so no further retry is scheduled.
 */
package app.clipboard.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;

import app.anticheat.AntiCheatIdStore;
import app.clouddrive.ClipboardCheckCallback;

public final class ClipboardTextCallback implements ValueCallback {

    public final BackupDevice presenter;
    public final boolean saveToCloud;

    public ClipboardTextCallback(BackupDevice backupDevice, boolean saveToCloud) {
        this.presenter = backupDevice;
        this.saveToCloud = saveToCloud;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        BackupDevice backupDevice = this.presenter;
        // This runs for any result, empty text included.
        AntiCheatIdStore.storeHashedUcbToken(str);
        boolean save = this.saveToCloud;
        if (save) {
            backupDevice.handleClipboardText(str, new ClipboardFallbackCallback(str));
        } else {
            CloudDriveClipboardHandler.getInstance().checkClipboard(str, new ClipboardCheckCallback());
        }
    }
}
