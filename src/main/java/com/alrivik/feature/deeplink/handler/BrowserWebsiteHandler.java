/*
 * Opens the site named in a deeplink's extra JSON as a pinned web window. matches reads the site
 * with getSite and returns false when it is empty. Otherwise it sends MSG_CHECK_IF_WEEXAPP_SHOWN
 * with a callback that uses the Boolean answer as the window's incognito flag before sending
 * LOAD_URL.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.deeplink.DeepLinkHandler;
import app.request.RequestMatcher;

import java.net.URLDecoder;

import messaging.MessageBus;

import org.json.JSONObject;

public class BrowserWebsiteHandler implements DeepLinkHandler {

    /**
     * URL-decodes extra as UTF-8 and reads the JSON field site. For example,
     * %7B%22site%22%3A%22news%22%7D decodes to {"site":"news"} and yields news. A missing field
     * yields an empty string, and any decode or parse error yields null.
     */
    public static String getSite(AdRequestParams adRequestParams) {
        String site = null;
        try {
            String decodeStr = URLDecoder.decode(adRequestParams.getExtra(), "UTF-8");
            JSONObject obj = new JSONObject(decodeStr);
            site = obj.optString("site");
        } catch (Exception e) {
            return null;
        }
        return site;
    }

    @Override
    public boolean matches(final AdRequestParams deepLink) {
        try {
            final String site = getSite(deepLink);
            if (TextUtils.isEmpty(site)) {
                return false;
            }
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    WebWindowParams params = new WebWindowParams();
                    params.tabId = site;
                    params.isIncognito = aBoolean;
                    params.isPinned = true;
                    String windowMode = (String) deepLink.getParams().get("window_mode");
                    // Only a window_mode of exactly biz sets pageType 1; any other or missing
                    // value leaves the default.
                    if (TextUtils.equals(windowMode, "biz")) {
                        params.pageType = 1;
                    }
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                    if (deepLink.isEnabled()) {
                        LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
                    }
                }
            };
            MessageBus.getInstance()
                .sendMessageSync(MessageDef.MSG_CHECK_IF_WEEXAPP_SHOWN, 0, 0,
                    callback
                );
            // True means the check message was dispatched without an exception, not that the page
            // loaded.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
