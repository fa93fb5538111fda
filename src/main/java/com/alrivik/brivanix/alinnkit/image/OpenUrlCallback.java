/*
 * Opens a URL received as a value, such as a decoded QR result, in a biz window through
 * JSApiBizHandler.openPage. The page parameters carry the URL, the stored loadFrom and window_type
 * "biz". An empty or null value shows a toast instead.
 */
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
    public final String loadFrom;

    public OpenUrlCallback(String loadFrom) {
        this.loadFrom = loadFrom;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String url = (String) obj;
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", url);
                jSONObject.put("loadFrom", this.loadFrom);
                // The fixed uc_biz_str value is added only for web URLs whose text does not
                // already contain "uc_biz_str" anywhere, so a URL that carries its own value keeps
                // it.
                if (StringUtils2.isWebUrl(url) && !url.contains("uc_biz_str")) {
                    jSONObject.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
                }
                jSONObject.put("window_type", "biz");
                JSApiBizHandler.openPage(jSONObject);
            } catch (Exception e) {
                // A JSON error is logged and swallowed; no page opens and no toast is shown.
                Logger2.logError("", e);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_42731c9e), 0);
        }
    }
}
