/*
 * Turns a read-mode dialog action into a JS API result: an OK status whose JSON holds the checked
 * flag as "enable" and "temp_exit" or "continue" as "action".
 */
package com.uc.application.novel.webnovel;

import com.uc.application.novel.readerbusiness.opera.web.view.WebNovelReadModeSettingDialog;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class ReadModeResultCallback implements WebNovelReadModeSettingDialog.ActionCallback {
    final JsApiCallback responder;

    /**
     * The WebNovelJsApi argument is not stored; only the responder is kept.
     */
    ReadModeResultCallback(WebNovelJsApi webNovelJsApi, JsApiCallback responder) {
        this.responder = responder;
    }

    @Override
    public void onAction(boolean isChecked, WebNovelReadModeSettingDialog.Action action) {
        JsApiCallback responder = this.responder;
        if (responder != null) {
            JSONObject root = new JSONObject();
            try {
                root.put("enable", isChecked);
                // Any action other than tempExit, including null, is reported as continue.
                root.put("action", action == WebNovelReadModeSettingDialog.Action.tempExit ? "temp_exit" : "continue");
                responder.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, root));
            } catch (Exception e) {
            }
        }
    }
}
