/*
 * For links titled "qr", decodes the URL-encoded extra JSON and adds autoConnect and an immersive
 * view mode. It then re-encodes the JSON and opens the mutual-transport single chat page with it
 * as qk_params. Other titles, an empty extra or bad JSON open nothing, and every link is reported
 * handled.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messagebus.MessageBus;
import codec.UrlEncoder;

import java.net.URLDecoder;

import org.json.JSONObject;

public class QrCodeHandler implements RequestMatcher {
    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        if ("qr".equals(adRequestParams.getTitle())) {
            try {
                if (!TextUtils.isEmpty(adRequestParams.getExtra())) {
                    String rawExtra = URLDecoder.decode(adRequestParams.getExtra(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(rawExtra);
                    // Any autoConnect or flutter_view_mode keys already in the extra are
                    // overwritten by these values.
                    jsonObject.put("autoConnect", true);
                    JSONObject viewMode = new JSONObject();
                    viewMode.put("immerse", true);
                    jsonObject.put("flutter_view_mode", (Object) viewMode);
                    String paramUrl = URLUtil.addParam("http://www.app.example?qk_biz=cloud_disk&qk_module=/clouddrive/mutual_transport/single_chat&qk_tech=flutter", "qk_params", UrlEncoder.encode(jsonObject.toString()), true);
                    MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, (Object) paramUrl);
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
