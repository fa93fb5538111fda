/*
 * Opens one of two Flutter pages depending on a Boolean result, passing the constructor's JSON
 * parameters in the qk_params query parameter.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messagehub.MessageCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareOpenCallback implements ValueCallback {
    public final JSONObject jsonParams;

    public ShareOpenCallback(JSONObject jSONObject) {
        this.jsonParams = jSONObject;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean isVip = (Boolean) obj;
        try {
            // Both branches add a key to the stored jsonParams object itself, so the instance
            // handed to the constructor changes too.
            if (isVip.booleanValue()) {
                jsonParams.put("entryFrom", "home");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, URLUtil.addParam(CloudDriveConfig.HOME_ENTRY_PAGE_URL, "qk_params", jsonParams.toString(), true));
            } else {
                jsonParams.put("share_save_num_limit", true);
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, URLUtil.addParam(CloudDriveConfig.SAVE_LIMIT_PAGE_URL, "qk_params", jsonParams.toString(), true));
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to fit the signature of
            // onReceiveValue.
            throw new RuntimeException(e);
        }
    }
}
