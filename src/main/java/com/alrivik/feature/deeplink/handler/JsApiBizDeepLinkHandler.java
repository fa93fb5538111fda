/*
 * Parses the link's params as JSON and passes them, with a null first argument, to
 * JSApiBizHandler.openPageUrl. It returns true once that call returns.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import org.json.JSONObject;

public class JsApiBizDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        // Missing or unparsable params, or any exception from openPageUrl, returns false.
        try {
            String data = deepLink.getParams();
            JSONObject param = new JSONObject(data);
            JSApiBizHandler.openPageUrl(null, param);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
