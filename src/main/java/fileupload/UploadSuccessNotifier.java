/*
 * Sends the uploaded file's id to the web page as the onUsbFileUploadSuccess event;
 * UploadSuccessTask posts it to the main thread.
 */
package fileupload;

import org.json.JSONObject;

import com.uc.base.jssdk.JsEventDispatcher;

public final class UploadSuccessNotifier implements Runnable {
    public final JSONObject data;

    public UploadSuccessNotifier(JSONObject jSONObject) {
        this.data = jSONObject;
    }

    public final void run() {
        JsEventDispatcher.getInstance().dispatchEvent("onUsbFileUploadSuccess", this.data.toString());
    }
}
