/*
 * Handles the first clipboard read. Empty text schedules one ClipboardDelayTask retry after the
 * delay taken from the "get_clip_board_by_delay" config value. Non-empty text is recorded with
 * AntiCheatIdStore and then either handed to BackupDevice.handleClipboardText, with a
 * ClipboardSaveCallback as fallback, or checked directly by the cloud-drive clipboard handler.
 */
package app.clipboard.dialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.anticheat.AntiCheatIdStore;
import util.StringUtils;
import app.clouddrive.ClipboardCheckCallback;
import cms.CmsConfig;

public final class ClipboardReadCallback implements ValueCallback {

    public final BackupDevice presenter;
    public final boolean saveToCloud;

    public ClipboardReadCallback(BackupDevice backupDevice, boolean saveToCloud) {
        this.presenter = backupDevice;
        this.saveToCloud = saveToCloud;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        BackupDevice backupDevice = presenter;
        boolean save = saveToCloud;
        if (StringUtils.isEmpty(str)) {
            // Nothing read yet: read the clipboard again after a configurable delay
            ThreadManager.postDelayed(2, new ClipboardDelayTask(backupDevice, save), CmsConfig.getConfigValue("get_clip_board_by_delay", 1000));
        } else {
            // The token is stored before branching, so both routes record it.
            AntiCheatIdStore.storeHashedUcbToken(str);
            if (save) {
                backupDevice.handleClipboardText(str, new ClipboardSaveCallback(str));
            } else {
                CloudDriveClipboardHandler.getInstance().checkClipboard(str, new ClipboardCheckCallback());
            }
        }
    }
}
