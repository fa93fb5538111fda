/*
 * When run, the task sets the "IMAGE" item's paths and album mode on the backup task, but only if
 * albumMode is set. It then answers the JS callback with {"result": true} in every case. Only
 * after that reply does it save the setting through BackupRecordStore and sync it, again only when
 * albumMode is set. With albumMode false nothing is changed, yet the caller still sees success.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupTask;
import app.clouddrive.BackupUtil;

import jsapi.JsApiCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.List;

import org.json.JSONObject;

public final class AlbumDirModeTask implements Runnable {
    public final boolean albumMode;
    public final BackupTask albumService;
    public final List paths;
    public final int mode;
    public final JsApiCallback callback;

    public AlbumDirModeTask(boolean albumMode, BackupTask albumService, List paths, int mode, JsApiCallback callback) {
        this.albumMode = albumMode;
        this.albumService = albumService;
        this.paths = paths;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean albumMode = this.albumMode;
        BackupTask albumService = this.albumService;
        if (albumMode) {
            albumService.updatePaths("IMAGE", paths);
            // Only mode 1 turns album mode on; any other value turns it off.
            albumService.setAlbumMode("IMAGE", mode == 1);
        }

        JSONObject responseData = new JSONObject();
        try {
            responseData.put("result", true);
        } catch (Exception ignored) {
        }

        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, responseData);
        callback.respond(result);

        // Saving and syncing run after the callback has answered, so the caller gets its reply
        // before the new setting is stored.
        if (albumMode) {
            BackupRecordStore.getInstance().saveCurrentSettingAsync(albumService);
            BackupUtil.syncSetting(albumService);
        }
    }
}
