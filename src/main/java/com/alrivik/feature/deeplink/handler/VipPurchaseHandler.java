/*
 * Reads entry, source and paySuccessPopWindow from the link's JSON data and shows the camera VIP
 * purchase panel. Empty data, invalid JSON or any exception while showing the panel returns false.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;

import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

/**
 * 拉端侧会员购买面板
 */
public class VipPurchaseHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            String param = deepLink.getData();
            if (TextUtils.isEmpty(param)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(param);
            String entry = jsonObject.optString("entry", "");
            String source = jsonObject.optString("source", "");
            // Any value other than "1", for example "0", turns off the popup after payment.
            boolean needPaySuccess = "1".equals(jsonObject.optString("paySuccessPopWindow", "1"));//默认不传是true，表示需要弹窗
            CameraVipPurchasePanelManager.showPurchasePanel(entry, source,needPaySuccess);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
