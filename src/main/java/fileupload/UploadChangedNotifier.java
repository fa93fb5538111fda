/*
 * Sends a status JSON to the web page as the onUsbUploadChanged event; reportStatus posts it to
 * the main thread, throttled to one report every two seconds while uploads run.
 */
package fileupload;

import org.json.JSONObject;

import com.uc.base.jssdk.JsEventDispatcher;

public final class UploadChangedNotifier implements Runnable {
    public final JSONObject data;

    public UploadChangedNotifier(JSONObject jSONObject) {
        this.data = jSONObject;
    }

    public final void run() {
        JsEventDispatcher.getInstance().dispatchEvent("onUsbUploadChanged", this.data.toString());
    }
}
