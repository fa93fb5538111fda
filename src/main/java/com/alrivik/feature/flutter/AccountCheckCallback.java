/*
 * Handles a Boolean result from an account check: on true it opens a Flutter page with the stored
 * parameters, and on false it tells the signed-in user that the accounts differ. The caller
 * supplies the parameters at construction, and the check later delivers its result to
 * onReceiveValue.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.webkit.ValueCallback;

import account.AccountInfo;

import appcontext.AppContextHolder;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.newshare.SwitchAccountDialog;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messagehub.MessageCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCheckCallback implements ValueCallback {
    public final JSONObject jsonParams;

    public AccountCheckCallback(JSONObject jSONObject) {
        this.jsonParams = jSONObject;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a Boolean; any other type fails the cast.
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            // On a match, the page receives {"params": jsonParams, "flutter_view_mode":
            // {"immerse": true}} as one JSON string in its qk_params query parameter.
            JSONObject mParams = new JSONObject();
            try {
                mParams.put("params", jsonParams);

                JSONObject flutterViewMode = new JSONObject();
                flutterViewMode.put("immerse", true);

                mParams.put("flutter_view_mode", flutterViewMode);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, URLUtil.addParam(CloudDriveConfig.ACCOUNT_MATCHED_PAGE_URL, "qk_params", mParams.toString(), true));
        } else {
            // With no signed-in account or no application context, the mismatch is dropped
            // silently and no dialog appears.
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(context, null, null);
                    String nickname = accountInfo.getNickname();
                    // The nickname is quoted in the message only when it is non-empty.
                    if (nickname != null && nickname.length() != 0) {
                        switchAccountDialog.setMessage("当前账号与夸克网盘APP内登录账号「" + nickname + "」不一致，请切换后再试。");
                    } else {
                        switchAccountDialog.setMessage("当前账号与夸克网盘APP内登录账号不一致，请切换后再试。");
                    }
                    switchAccountDialog.show();
                }

            }
        }
    }
}
