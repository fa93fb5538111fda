/*
 * Runnable that completes a successful backup step. It stores the backup type, remote path, local
 * path and directory array through BackupUtil.saveBackupDirs, then signals success.
 */
package app.clouddrive;

import org.json.JSONArray;

public final class BackupSuccessTask implements Runnable {
    public final String backupType;
    public final String remotePath;
    public final String localPath;
    public final JSONArray dirsArray;
    public final BackupUtil.Callback callback;

    public BackupSuccessTask(String backupType, String remotePath, String localPath, JSONArray dirsArray, BackupUtil.Callback callback) {
        this.backupType = backupType;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.dirsArray = dirsArray;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String local = localPath;
        JSONArray arr = dirsArray;
        // The save happens before onSuccess, so the callback runs only after saveBackupDirs has
        // returned. A null callback skips only the notification, not the save.
        BackupUtil.saveBackupDirs(backupType, remotePath, local, arr);
        BackupUtil.Callback cb = callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }
}
