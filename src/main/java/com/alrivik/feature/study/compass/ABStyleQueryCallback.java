package com.alrivik.feature.study.compass;

import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import logging.Logger2;
import message.MessageCenter;

/**
 * Opens the web camera window (CompassCameraWindowController) for a native / web_camera /
 * open_camera link. The page is the link's "url" (a query parameter, else a key of qk_params); the
 * keys of qk_params (left, top, right, bottom, front, capture_mode ...) go to the window as its
 * extra parameters.
 */
public class ABStyleQueryCallback implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink == null) {
            return false;
        }
        Map<String, Object> extraParams = new HashMap<>();
        String params = deepLink.getParams();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extraParams.put(key, json.opt(key));
                }
            } catch (JSONException e) {
                Logger2.error("web camera deeplink: bad qk_params", e);
            }
        }
        String url = deepLink.getParam("url");
        if (TextUtils.isEmpty(url)) {
            Object value = extraParams.get("url");
            url = value != null ? value.toString() : null;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        LoadUrlParams loadUrlParams = new LoadUrlParams(url);
        loadUrlParams.extraParams = extraParams;
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_WEB_CAMERA_WINDOW, 0, 0, loadUrlParams);
        return true;
    }
}
