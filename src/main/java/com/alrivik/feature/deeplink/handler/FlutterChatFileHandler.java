/*
 * Opens the chat-file page from a deep link. It opens at once when no_need_login is "1", and
 * otherwise only after the AI authorization callback reports code 0. openChatFile takes JSON from
 * the params entry or else the extra, and adds the cloud-drive cookie and kuus when they are
 * absent. It attaches the result as qk_params, sends the open message and queues a stat task
 * through ThreadManager.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.deeplink.DeepLink;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messagebus.MessageBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterChatFileHandler implements RequestMatcher {

    private void openChatFile(AdRequestParams adRequestParams) {
        // getParams must return a HashMap or the cast fails. An empty params value falls back to
        // the extra.
        HashMap params = (HashMap) adRequestParams.getParams();
        String paramsStr = (String) params.get("params");
        if (TextUtils.isEmpty(paramsStr)) {
            paramsStr = adRequestParams.getExtra();
        }
        String entry = "";
        try {
            // If parsing fails or entry is missing, the exception is swallowed. paramsStr then
            // keeps its unmodified text, entry stays empty, and the page still opens.
            if (paramsStr != null) {
                JSONObject jsonObject = new JSONObject(paramsStr);
                if (!jsonObject.has("cookie")) {
                    jsonObject.put("cookie", new JSONObject(CloudDriveConfig.getCookie()));
                }
                if (!jsonObject.has("kuus")) {
                    jsonObject.put("kuus", new JSONObject(CloudDriveConfig.getKuus()));
                }
                entry = jsonObject.getString("entry");
                paramsStr = jsonObject.toString();
            }
        } catch (Exception ignore) {
        }
        final String paramUrl = URLUtil.addParam("https://www.app.example/?qk_tech=flutter&qk_biz=chat_file&qk_module=chat_homepage", "qk_params", paramsStr, true);
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, (Object) paramUrl);
        // Only the two middle search page entries send false on the search page keyboard auto-show
        // message.
        if (TextUtils.equals(entry, "middle_searchpage") || TextUtils.equals(entry, "middle_searchpage_ai_write")) {
            MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_AUTO_SHOW_KEYBOARD, 0, 0, (Object) false);
        }
        // The stat task reads the link's extras, which this router hands in as the request's params.
        DeepLink statLink = new DeepLink();
        for (Map.Entry<String, String> entry2 : adRequestParams.getParams().entrySet()) {
            statLink.putParam(entry2.getKey(), entry2.getValue());
        }
        ThreadManager.execute(new ChatAiEntryStatTask(statLink));
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        AdRequestParams self = adRequestParams;
        if ("1".equals(self.getParam("no_need_login"))) {
            openChatFile(adRequestParams);
            return true;
        }
        // The authorize callback may run later, and true is returned straight away. A null result,
        // unparsable data or a nonzero code leaves the page unopened.
        QuarkAiAuthorizeHelper.authorize(result -> {
            if (result.getData() != null) {
                try {
                    JSONObject jo = new JSONObject(result.getData());
                    int code = jo.optInt("code");

                    if (code == 0) {
                        openChatFile(self);
                    }
                } catch (JSONException ignore) {
                }
            }
        });
        return true;
    }
}
