/*
 * Reacts to a boolean result. On true it opens the cloud-drive Flutter app with the stored
 * parameters. On false it shows a switch-account dialog saying that the current account differs
 * from the one logged in to the cloud-drive app. The open path wraps the parameters in a JSON
 * value, appends it to the open-app URL as qk_params, and sends that URL through the message
 * center.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.newshare.SwitchAccountDialog;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import appcontext.AppContextHolder;
import message.MessageCenter;

public final class FlutterAppOpenCallback implements ValueCallback<Boolean> {
    public final JSONObject params;

    public FlutterAppOpenCallback(JSONObject params) {
        this.params = params;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        try {
            if (bool.booleanValue()) {
                // Builds an object that holds the stored params under params and a
                // flutter_view_mode object with immerse set to true.
                JSONObject qkParams = new JSONObject();
                qkParams.put("params", this.params);
                JSONObject viewMode = new JSONObject();
                viewMode.put("immerse", true);
                qkParams.put("flutter_view_mode", viewMode);
                MessageCenter messageCenter = MessageCenter.getInstance();
                int message = MessageDef.MSG_OPEN_FLUTTER_APP;
                String url = CloudDriveConfig.openAppUrl;
                // The final true argument to appendQueryParameter is passed as given, and the
                // open-app message carries zero for both integer arguments.
                messageCenter.sendMessage(message, 0, 0, URLUtil.appendQueryParameter(url, "qk_params", qkParams.toString(), true));
                return;
            }
            // Without account info or an app context, a false result shows nothing.
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(context, null, null);
                    String nickname = accountInfo.getNickname();
                    // The message names the account's nickname when it has a non-empty one, and
                    // uses the generic mismatch text otherwise.
                    if (nickname != null && !nickname.isEmpty()) {
                        switchAccountDialog.setMessage("当前账号与示例云盘APP内登录账号「" + nickname + "」不一致，请切换后再试。");
                    } else {
                        switchAccountDialog.setMessage("当前账号与示例云盘APP内登录账号不一致，请切换后再试。");
                    }
                    switchAccountDialog.show();
                }
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked through sneakyThrow, so onReceiveValue keeps
            // the ValueCallback signature.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
