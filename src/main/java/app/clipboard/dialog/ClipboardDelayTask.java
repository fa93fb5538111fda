/*
 * Runnable used for the retry read: when run, it reads the clipboard again through ClipboardReader
 * and passes the text to a ClipboardTextCallback with the same BackupDevice and save flag.
 */
package app.clipboard.dialog;

import app.share2.ClipboardReader;

public final class ClipboardDelayTask implements Runnable {
    public final BackupDevice presenter;
    public final boolean saveToCloud;

    public ClipboardDelayTask(BackupDevice backupDevice, boolean saveToCloud) {
        this.presenter = backupDevice;
        this.saveToCloud = saveToCloud;
    }

    @Override
    public final void run() {
        BackupDevice backupDevice = this.presenter;
        ClipboardReader.getClipboardText(new ClipboardTextCallback(backupDevice, this.saveToCloud));
    }
}
