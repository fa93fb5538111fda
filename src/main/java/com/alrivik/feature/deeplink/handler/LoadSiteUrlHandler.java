/*
 * Loads a site named in the request's JSON extra by posting window parameters on the message bus.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

import org.json.JSONObject;

public class LoadSiteUrlHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        // Stays null when the extra is missing or is not valid JSON, and the emptiness check below
        // turns that into false.
        String extra = null;
        try {
            String json = params.getExtra();
            JSONObject jsonObject = new JSONObject(json);
            extra = jsonObject.optString("site");
        } catch (Exception e) {
            // do Nothing
        }

        try {
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            WebWindowParams windowParams = new WebWindowParams();
            // The site string is carried in the tabId field of the window parameters.
            windowParams.tabId = extra;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
