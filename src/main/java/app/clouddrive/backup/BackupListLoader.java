/*
 * Builds the album list for one backup type and posts it, with an enabled flag, the config and the
 * JS callback, as an AlbumDirModeTask through ThreadManager.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupUtil;

import backupmodel.BackupTask;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import jsapi.JsApiCallback;

public final class BackupListLoader implements Runnable {
    public final int backupType;
    public final BackupTask backupConfig;
    public final JsApiCallback callback;

    public BackupListLoader(int backupType, BackupTask backupConfig, JsApiCallback callback) {
        this.backupType = backupType;
        this.backupConfig = backupConfig;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int type = backupType;
        boolean enabled = false;
        List<String> list;
        // Type 0 reads image albums and type 1 reads video albums plus two fixed extra entries,
        // both with enabled true; any other type posts a null list with enabled false.
        if (type == 0) {
            list = BackupUtil.getAlbumList("IMAGE", false);
            enabled = true;
        } else if (type != 1) {
            list = null;
        } else {
            list = CDBackupDataSource.getVideoAlbumList();
            // The cast needs getVideoAlbumList to return an ArrayList, otherwise it throws
            // ClassCastException; the two entries are appended to that returned list itself.
            ArrayList<String> extra = (ArrayList<String>) list;
            extra.add("V_ALBUM_WEIXIN");
            extra.add("V_ALBUM_QQ");
            enabled = true;
        }
        ThreadManager.post(2, new AlbumDirModeTask(enabled, backupConfig, list, type, callback));
    }
}
