/*
 * Opens the chat_file Flutter homepage from a deep link. It opens at once when no_need_login is 1,
 * otherwise only after QuarkAiAuthorizeHelper.authorize reports code 0. openChatFlutter adds
 * missing cookie and kuus objects from CloudDriveConfig to the JSON params, sends the resulting
 * URL through MessageCenter, then queues an entry stat task. handleDeepLink returns true in both
 * cases, without waiting for authorization.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import message.MessageCenter;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFileDeepLinkHandler implements DeepLinkHandler {

    private void openChatFlutter(DeepLink deepLink) {
        HashMap<String, String> extras = (HashMap<String, String>) deepLink.getExtras();
        // The params extra takes priority; the link's own params are used only when the extra is
        // null or empty.
        String paramsUrlEnc = extras.get("params");
        if (TextUtils.isEmpty(paramsUrlEnc)) {
            paramsUrlEnc = deepLink.getParams();
        }
        String params = paramsUrlEnc;
        String entry = "";
        // If any step fails, the exception is swallowed, for example when the text is not JSON or
        // lacks an entry key. params then keeps the original text without the cookie or kuus
        // merge, and entry stays empty.
        if (paramsUrlEnc != null) {
            try {
                JSONObject paramJson = new JSONObject(params);
                if (!paramJson.has("cookie")) {
                    JSONObject cookieJson = new JSONObject(CloudDriveConfig.getCookie());
                    paramJson.put("cookie", cookieJson);
                }
                if (!paramJson.has("kuus")) {
                    JSONObject kuusJson = new JSONObject(CloudDriveConfig.getKuus());
                    paramJson.put("kuus", kuusJson);
                }
                entry = paramJson.getString("entry");
                params = paramJson.toString();
            } catch (Exception ignored) {
            }
        }

        String baseUrl = "https://www.app.example/?qk_tech=flutter&qk_biz=chat_file&qk_module=chat_homepage";
        String urlEnc = URLUtil.appendParam(baseUrl, "qk_params", params, true);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, urlEnc);

        // Opens from the middle search page, including its AI-write variant, also send false with
        // MSG_SEARCH_PAGE_AUTO_SHOW_KEYBOARD after the page is requested.
        if (TextUtils.equals(entry, "middle_searchpage") || TextUtils.equals(entry, "middle_searchpage_ai_write")) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_AUTO_SHOW_KEYBOARD, 0, 0, false);
        }
        ThreadManager.execute(new ChatAiEntryStatTask(deepLink));
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        String noNeedLogin = deepLink.getParameter("no_need_login");
        if ("1".equals(noNeedLogin)) {
            openChatFlutter(deepLink);
            return true;
        }
        // A null result, malformed JSON or a non-zero code leaves the page unopened. optInt yields
        // 0 when code is absent, so a JSON result without code counts as success.
        QuarkAiAuthorizeHelper.authorize((JSApiResult value) -> {
            if (value.getResult() != null) {
                try {
                    JSONObject json = new JSONObject(value.getResult());
                    int code = json.optInt("code");
                    if (code == 0) {
                        openChatFlutter(deepLink);
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        });
        return true;
    }
}
