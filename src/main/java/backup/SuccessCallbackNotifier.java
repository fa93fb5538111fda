/*
 * Runnable that first reports the backup content with its type, id and device model, then calls
 * onSuccess on the callback if one was given. The report runs even without a callback, and
 * onSuccess follows it on the same thread.
 */
package backup;

import org.json.JSONArray;

public final class SuccessCallbackNotifier implements Runnable {
    public final String backupType;
    public final String backupId;
    public final String deviceModel;
    public final JSONArray backupContent;
    public final BookStatParams.Callback callback;

    public SuccessCallbackNotifier(String backupType, String backupId, String deviceModel, JSONArray backupContent, BookStatParams.Callback callback) {
        this.backupType = backupType;
        this.backupId = backupId;
        this.deviceModel = deviceModel;
        this.backupContent = backupContent;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BookStatParams.reportBackupContent(backupType, backupId, deviceModel, backupContent);
        BookStatParams.Callback callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
