/*
 * Applies an album-directory choice for IMAGE to a backup config and answers a JS call. When
 * enabled is true, it stores the paths and sets select-all only when mode is 1. The JS caller
 * always gets result true. The changed config is saved and spread through onBackupSettingChanged
 * only after that reply.
 */
package cloud.alvania.backup;

import com.uc.base.jssdk.JSApiResult;

import backup.BackupDatabase;

import java.util.List;

import org.json.JSONObject;

public final class SetAlbumDirModeTask implements Runnable {

    public final boolean enabled;
    public final backup.model.CloudConfig settings;
    public final List paths;
    public final int mode;
    public final jsapi.JsApiCallback callback;

    public SetAlbumDirModeTask(boolean enabled, backup.model.CloudConfig cfg, List paths, int mode, jsapi.JsApiCallback cb) {
        this.enabled = enabled;
        this.settings = cfg;
        this.paths = paths;
        this.mode = mode;
        this.callback = cb;
    }

    @Override
    public final void run() {
        // When this is false, the config is left alone but the reply still says true.
        boolean changed = this.enabled;
        backup.model.CloudConfig cfg = this.settings;
        if (changed) {
            cfg.setAlbumDirs("IMAGE", this.paths);
            cfg.setSelectAll("IMAGE", this.mode == 1);
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("result", true);
        } catch (Exception ignored) {
        }
        // The callback runs before the config is saved and the setting change is handled, so the
        // caller gets its answer before those steps happen.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, payload);
        this.callback.onResult(result);
        if (changed) {
            BackupDatabase.getInstance().saveBackupConfig(cfg);
            BackupFacade.onBackupSettingChanged(cfg, "JSSetAlbumDirMode");
        }
    }
}
