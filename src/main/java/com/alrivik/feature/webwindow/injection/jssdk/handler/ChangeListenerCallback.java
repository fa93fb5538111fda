/*
 * Receives the outcome of a rename dialog. A change marks the caller's shared flag and replies to
 * the page with change "1" and the new name; a cancel sends nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.exportui.RenameExportDialog.ExportNameCallback;
import jsapi.JsApiCallback;
import logging.Logger2;
import org.json.JSONObject;

/**
 * callback for change rename dialog
 */
public final class ChangeListenerCallback implements ExportNameCallback {
    /**
     * One-element array shared with the creator, so it can tell after the dialog whether a name
     * was changed; only index 0 is written.
     */
    private final boolean[] changedFlags;
    private final JsApiCallback callback;


    public ChangeListenerCallback(boolean[] changedFlags, JsApiCallback callback) {
        this.changedFlags = changedFlags;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        //nothing to do
    }

    @Override
    public final void onChange(String newName) {
        // The flag is set before the reply is built, so it records the change even if building or
        // sending the reply fails.
        changedFlags[0] = true;
        try {
            JSONObject nameObject = new JSONObject();
            nameObject.put("change", "1");
            nameObject.put("name", newName);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, nameObject);
            callback.sendResult(result);
        } catch (Exception e) {
            // Failures are swallowed and only a bare debug log is written, so the page gets no
            // reply in that case.
            Logger2.d();
        }
    }
}
