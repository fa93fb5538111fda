/*
 * Runs on whatever thread executes it: picks the directory ids for one backup type, then posts a
 * SetAlbumDirModeTask to the UI thread with those ids, a visibility flag, the config, the type and
 * the callback. Type 0 lists the IMAGE dirs from FileTaskTracker, type 1 takes the album ids plus
 * two fixed extra ids, and any other type posts null dirs with the flag false.
 */
package cloud.alvania.backup;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import backup.FileTaskTracker;
import backup.model.CloudConfig;
import jsapi.JsApiCallback;

import java.util.List;

public final class BackupSourceLoader implements Runnable {
    public final CloudConfig config;
    public final JsApiCallback callback;
    public final int type;

    public BackupSourceLoader(int type, CloudConfig config, JsApiCallback callback) {
        this.type = type;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        List<String> dirs;
        boolean albumDirVisibility;
        int i = this.type;
        if (i == 0) {
            dirs = FileTaskTracker.listDirs("IMAGE", false);
            albumDirVisibility = true;
        } else if (i != 1) {
            // Unknown types still post the task, with null dirs and the flag false.
            dirs = null;
            albumDirVisibility = false;
        } else {
            dirs = CDBackupDataSource.getAlbumIds();
            // Both ids are appended to the list getAlbumIds returned, so that list must accept
            // add.
            dirs.add("V_ALBUM_WEIXIN");
            dirs.add("V_ALBUM_QQ");
            albumDirVisibility = true;
        }
        // The post happens for every type, so the callback is handed on in each case.
        ThreadManager.post(ThreadManager.THREAD_UI, new SetAlbumDirModeTask(albumDirVisibility, this.config, dirs, this.type, this.callback));
    }
}
