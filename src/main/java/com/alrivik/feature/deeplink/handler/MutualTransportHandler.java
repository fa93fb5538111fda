/*
 * For the qr module, takes the URL-decoded JSON data, sets autoConnect and an immersive view mode,
 * and opens the cloud-disk mutual-transport single-chat Flutter page with that JSON encoded as
 * qk_params. Other modules, empty data and decode or parse errors open nothing, yet every link is
 * reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class MutualTransportHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if ("qr".equals(deepLink.getModule())) {
            try {
                if (!TextUtils.isEmpty(deepLink.getData())) {
                    String param = URLDecoder.decode(deepLink.getData(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(param);
                    // autoConnect is forced to true whatever the data held.
                    jsonObject.put("autoConnect", true);
                    JSONObject viewMode = new JSONObject();
                    viewMode.put("immerse", true);
                    jsonObject.put("flutter_view_mode", viewMode);
                    // The page target is fixed here; only the encoded JSON varies between links.
                    String url = URLUtil.addParam("http://www.host.example?qk_biz=cloud_disk&qk_module=/clouddrive/mutual_transport/single_chat&qk_tech=flutter",
                            "qk_params", codec.JsonParamWrapper.encode(jsonObject.toString()), true);

                    messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
