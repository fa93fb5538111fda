/*
 * Loads the site named in a deep link's data. The data is parsed directly as a JSON object, with
 * no URL decoding, and the site is sent as LOAD_URL.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import messaging.MessageCenter;

import org.json.JSONObject;

/**
 * 加载站点 deeplink 组件入口
 */
public class SiteLoadHandler implements DeepLinkHandler {
    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        String urlToLoad;
        try {
            String query = deepLink.getData();
            JSONObject param = new JSONObject(query);
            // A missing site key gives an empty string and a parse failure gives null; both leave
            // the link unhandled. For example, {"site":"s"} loads s.
            urlToLoad = param.optString("site");
        } catch (Exception e) {
            urlToLoad = null;
        }

        try {
            if (TextUtils.isEmpty(urlToLoad)) {
                return false;
            }
            WebWindowParams params = new WebWindowParams();
            params.url = urlToLoad;
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
