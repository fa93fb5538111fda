/*
 * Opens a deep link as a Flutter page. It copies the link's extras, adds an immersive view mode,
 * and appends them as an encoded qk_params parameter to the link URL with qk_tech=flutter. The
 * quark_info_page module instead opens a native window with the plain extras.
 */
package com.alrivik.feature.deeplink.handler;

import com.google.gson.Gson;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class FlutterOpenHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        //特殊处理 原生跳转的页面
        Map<String, Object> qkParams = new HashMap<>(deepLink.getExtras());
        if ("quark_info_page".equals(deepLink.getModule())) { // 垃圾清理原生报活页
            messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_CLEAN_QUARK_INFO_WINDOW, 0, 0, qkParams);
            return true;//路由成功
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("immerse", true);
        qkParams.put("flutter_view_mode", mapData);
        Gson gson = new Gson();
        String qkParamsString = gson.toJson(qkParams);
        // The qk_tech part is joined with a bare ampersand, so the link URL is expected to already
        // carry a query string before qk_params is added.
        String url = URLUtil.addParam(deepLink.getUrl() + "&qk_tech=flutter", "qk_params", codec.JsonParamWrapper.encode(qkParamsString), true);
        messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
        return true;
    }
}
