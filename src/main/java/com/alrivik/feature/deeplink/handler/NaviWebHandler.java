/*
 * Opens a web page from a deep link whose data is a URL-encoded JSON object with a url field.
 * handleDeepLink extracts the url with parseUrl and then sends MSG_CHECK_IF_WEEXAPP_SHOWN with a
 * callback. When that callback receives its Boolean, it sends LOAD_URL with the url and that
 * Boolean as the window flag.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.request.LottieToasts;
import messaging.MessageCenter;

import java.net.URLDecoder;

import org.json.JSONObject;

public class NaviWebHandler implements DeepLinkHandler {

    /**
     * Returns null for missing, undecodable or non-JSON data, and an empty string when the object
     * has no url key. Either result makes handleDeepLink return false.
     */
    public static String parseUrl(DeepLink deepLink) {
        try {
            String query = deepLink.getData();
            String url = URLDecoder.decode(query, "UTF-8");
            JSONObject param = new JSONObject(url);
            return param.optString("url");
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        try {
            String urlToLoad = parseUrl(deepLink);
            if (TextUtils.isEmpty(urlToLoad)) {
                return false;
            }
            // The page is loaded only inside this callback, so true is returned as soon as the
            // check is sent. The success toast does not depend on the flag value.
            ValueCallback callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (deepLink.shouldShowToast()) {
                        LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
                    }
                    WebWindowParams params = new WebWindowParams();
                    params.url = urlToLoad;
                    params.flag = value;
                    MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                }
            };
            MessageCenter.getInstance().sendMessageForResult(MessageDef.MSG_CHECK_IF_WEEXAPP_SHOWN, 0, 0, callback);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
