/*
 * A Runnable that holds the arguments for one BackupJsApiHandler.applySwitchesFromCallback call
 * and makes that call when run, passing the wrapper's owner first.
 */
package cloud.alvania.backup;

import org.json.JSONArray;
import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class DelayedUploadTask implements Runnable {
    
    /**
     * Only owner is used, and it is read when run executes rather than at construction.
     */
    public final BackupJsApiHandler.UploadTaskWrapper wrapper;
    public final String name;
    public final JSONObject json;
    public final JSONArray items;
    /**
     * Passed through untouched; this class never invokes it.
     */
    public final JsApiCallback listener;
    
    public DelayedUploadTask(BackupJsApiHandler.UploadTaskWrapper wrapper, String name, JSONObject json, 
                            JSONArray items, JsApiCallback listener) {
        this.wrapper = wrapper;
        this.name = name;
        this.json = json;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void run() {
        BackupJsApiHandler.applySwitchesFromCallback(wrapper.owner, name, json, items, listener);
    }
}
