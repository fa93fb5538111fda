/*
 * Opens a hybrid page from a deep link. One special title goes straight to its own window, and
 * every other request is rebuilt as a URL that carries the request parameters as encoded JSON.
 */
package com.alrivik.feature.deeplink.handler;

import com.google.gson.Gson;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import codec.UrlEncoder;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

import java.util.HashMap;
import java.util.Map;

public class OpenFlutterPageHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // A copy of the parameter map, so adding the view mode below leaves the request's own map
        // untouched.
        Map<String, Object> params = new HashMap<>(adRequestParams.getParams());

        if ("quark_info_page".equals(adRequestParams.getTitle())) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CLEAN_QUARK_INFO_WINDOW, 0, 0, params);
            return true;
        }

        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        // Adds an immerse view mode, which is serialized with the other parameters into the
        // qk_params value.
        params.put("flutter_view_mode", flutterViewMode);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String quarkHybridUrl = adRequestParams.getSource() + "&qk_tech=flutter";
        String openUrl = URLUtil.addParam(quarkHybridUrl, "qk_params", UrlEncoder.encode(json), true);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, openUrl);
        return true;
    }
}
