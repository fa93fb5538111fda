/*
 * Defers one call to CloudDriveBackupJsApi.applyBackupSwitchesFor until run, passing the owner's
 * jsApi along with the name, JSON object, array and callback fixed when the task was built.
 */
package app.clouddrive.backup;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    public final CloudDriveBackupJsApi.BackupTaskCallbacks owner;
    public final String name;
    public final JSONObject json;
    public final JSONArray array;
    public final JsApiCallback callback;

    public DispatchTask(CloudDriveBackupJsApi.BackupTaskCallbacks owner, String name, JSONObject json, JSONArray array, JsApiCallback callback) {
        this.owner = owner;
        this.name = name;
        this.json = json;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CloudDriveBackupJsApi.applyBackupSwitchesFor(owner.jsApi, name, json, array, callback);
    }
}
