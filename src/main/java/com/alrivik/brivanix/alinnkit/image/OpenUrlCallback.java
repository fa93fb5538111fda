package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONObject;

import logging.Logger2;
import util.StringUtils2;

public final class OpenUrlCallback implements ValueCallback {
    public final String f$0;

    public OpenUrlCallback(String str) {
        this.f$0 = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = this.f$0;
        String str2 = (String) obj;
        if (!TextUtils.isEmpty(str2)) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", str2);
                jSONObject.put("loadFrom", str);
                if (StringUtils2.isWebUrl(str2) && !str2.contains("uc_biz_str")) {
                    jSONObject.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
                }
                jSONObject.put("window_type", "biz");
                JSApiBizHandler.openPage(jSONObject);
            } catch (Exception e) {
                Logger2.logError("", e);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_42731c9e), 0);
        }
    }
}
