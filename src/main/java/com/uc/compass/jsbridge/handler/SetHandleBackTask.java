/*
 * Turns a bridge call into a toggle of whether the container handles the back event itself, and
 * reports the outcome to an optional callback.
 */
package com.uc.compass.jsbridge.handler;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassApp;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

public final class SetHandleBackTask implements Runnable {

    public final IJSBridgeContext context;
    public final IDataCallback callback;
    public final JSONObject params;

    public SetHandleBackTask(JSONObject params, IJSBridgeContext context, IDataCallback callback) {
        this.params = params;
        this.context = context;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Null params and a missing "value" key both mean false, because fastjson's
        // getBooleanValue returns false for an absent key.
        boolean handleBack;
        if (this.params != null) {
            handleBack = this.params.getBooleanValue("value");
        } else {
            handleBack = false;
        }
        IJSBridgeContext bridgeContext = this.context;
        IDataCallback dataCallback = this.callback;
        // Only a CompassApp container supports the setting. A null bridge context or any other
        // container type reports onFail with a null message and changes nothing.
        if (bridgeContext == null || !(bridgeContext.getContainer() instanceof CompassApp)) {
            if (dataCallback != null) {
                dataCallback.onFail(null);
            }
        } else {
            ((CompassApp) bridgeContext.getContainer()).setHandleBackEvent(handleBack);
            if (dataCallback != null) {
                dataCallback.onSuccess(null);
            }
        }
    }
}
