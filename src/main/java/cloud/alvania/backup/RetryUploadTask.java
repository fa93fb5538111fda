/*
 * A Runnable with the same fields and run body as DelayedUploadTask. On run it calls
 * BackupJsApiHandler.applySwitchesFromCallback with the wrapper's owner and the stored name, JSON,
 * items and listener.
 */
package cloud.alvania.backup;

import org.json.JSONArray;
import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class RetryUploadTask implements Runnable {
    
    /**
     * owner is read only when run executes.
     */
    public final BackupJsApiHandler.UploadTaskWrapper wrapper;
    public final String name;
    public final JSONObject json;
    public final JSONArray items;
    public final JsApiCallback listener;
    
    public RetryUploadTask(BackupJsApiHandler.UploadTaskWrapper wrapper, String name, JSONObject json,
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
