/*
 * Wraps one call to CloudDriveBackupJsApi.applyBackupSwitchesFor as a Runnable so it can be posted
 * to run later. It captures the owner's jsApi source, a tag, a JSON object and array and a JS
 * callback, and passes them through unchanged when run.
 */
package app.clouddrive.backup;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultDispatchTask implements Runnable {
    public final CloudDriveBackupJsApi.BackupTaskCallbacks owner;
    public final String tag;
    public final JSONObject json;
    public final JSONArray array;
    public final JsApiCallback callback;

    public ResultDispatchTask(CloudDriveBackupJsApi.BackupTaskCallbacks owner,
                              String tag,
                              JSONObject json,
                              JSONArray array,
                              JsApiCallback callback) {
        this.owner = owner;
        this.tag = tag;
        this.json = json;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CloudDriveBackupJsApi.applyBackupSwitchesFor(this.owner.jsApi, this.tag, this.json, this.array, this.callback);
    }
}
