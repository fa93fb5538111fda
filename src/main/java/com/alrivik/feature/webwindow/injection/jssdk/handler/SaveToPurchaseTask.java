/*
 * Opens the save-to-purchase panel from JS API parameters and replies to the page right away. run
 * reads the entry point, source and loading flag from the params and flattens the optional "extra"
 * object into a string map before showing the panel with the application context.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import java.util.HashMap;
import java.util.Iterator;

import appcontext.AppContextHolder;
import jsapi.JsApiCallback;
import org.json.JSONObject;

public final class SaveToPurchaseTask implements Runnable {
    public final JSONObject params;
    public final JsApiCallback callback;

    public SaveToPurchaseTask(JSONObject params, JsApiCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        String entry = null;
        String source = null;
        boolean showLoading = true;
        JSONObject jSONObject = SaveToPurchaseTask.this.params;
        // With null params the panel still opens, with null entry and source, loading shown, and
        // an empty extra map.
        if (jSONObject != null) {
            entry = jSONObject.optString("entry");
            source = jSONObject.optString("source");
            showLoading = jSONObject.optBoolean("cloudShowLoading", true);
            JSONObject optJSONObject = jSONObject.optJSONObject("extra");
            if (optJSONObject != null) {
                for (Iterator keys = optJSONObject.keys(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    // optString turns each extra value into text, so numbers or nested objects
                    // arrive in their string form.
                    hashMap.put(key, optJSONObject.optString(key));
                }
            }
        }
        SaveToPurchasePanelManager.show(AppContextHolder.getContext(), null, entry, source, showLoading, hashMap, null);

        // The OK reply is sent once show returns, independent of what the user does in the panel.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        SaveToPurchaseTask.this.callback.onResult(result);
    }
}
