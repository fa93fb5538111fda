/*
 * Opens a cloud-drive Flutter page chosen by a boolean result. True opens the home URL and false
 * opens the limit URL, each with the stored parameters appended as the qk_params query value.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

import message.MessageCenter;

public final class ShareLimitCallback implements ValueCallback<Boolean> {
    public final JSONObject params;

    public ShareLimitCallback(JSONObject params) {
        this.params = params;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        try {
            if (bool.booleanValue()) {
                // The stored JSONObject itself is changed, so the added entryFrom key stays in
                // params after this call.
                this.params.put("entryFrom", "home");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, URLUtil.appendQueryParameter(CloudDriveConfig.homeUrl, "qk_params", this.params.toString(), true));
                return;
            }
            // Adds share_save_num_limit set to true to the parameters that the limit page
            // receives.
            this.params.put("share_save_num_limit", true);
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, URLUtil.appendQueryParameter(CloudDriveConfig.limitUrl, "qk_params", this.params.toString(), true));
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
