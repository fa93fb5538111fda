/*
 * Sets the JSON object's pure field to "0" or "1" based on the url it carries.
 */
package com.alrivik.feature.qrcode;

import com.alrivik.feature.webwindow.CloudDriveWebHostWhitelist;

import logging.Logger2;

import org.json.JSONObject;

public class PureParamAppender {
    /**
     * 根据 url 中的 cd_use_quark_web 参数及白名单设置 pure 字段。
     */
    public void appendPureParam(JSONObject jsonObject) {
        // optString yields "" rather than null for a missing url, which falls through to the
        // whitelist check.
        String url = jsonObject.optString(QrCodeController.KEY_URL);
        try {
            // cd_use_quark_web=0 takes priority over the whitelist: a whitelisted url that
            // contains it still gets pure 1.
            if (url != null && url.contains("cd_use_quark_web=0")) {
                jsonObject.put("pure", "1");
            } else {
                // Either the explicit =1 flag or a whitelisted url gives pure 0; every other url
                // gets 1.
                if (url != null && url.contains("cd_use_quark_web=1")
                        || CloudDriveWebHostWhitelist.getInstance().isInWhiteList(url)) {
                    jsonObject.put("pure", "0");
                } else {
                    jsonObject.put("pure", "1");
                }
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
