/*
 * Handles the result of the agreement authorization for a tab and switches the window to that tab
 * on success. Success needs an OK status and a non-empty JSON result whose code field is 0. A
 * missing code is read as -1, which fails.
 */
package com.bririlin.clouddrive.homepage.main.window;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;

import jsapi.JsApiCallback;

import org.json.JSONObject;

import homepage.HomePageWindow;

public final class LoginAgreementCallback implements JsApiCallback {
    public final CDHomePageWindow window;
    public final int tabIndex;

    public LoginAgreementCallback(CDHomePageWindow window, int tabIndex) {
        this.window = window;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onResult(JSApiResult result) {
        try {
            if ((result != null ? result.getStatus() : null) == JSApiResult.JsResultStatus.OK) {
                String resultText = result.getResult();
                // Example: a result of {"code":0} switches the tab, while {"code":1}, {} or an
                // empty string leaves the current page in place.
                if (resultText != null && resultText.length() != 0 && new JSONObject(result.getResult()).optInt("code", -1) == 0) {
                    window.switchPage(tabIndex, false);
                }
            }
        } catch (Exception e) {
            // On any exception, including malformed JSON, the error is logged and the tab is still
            // switched.
            ULog.e(window.getTAG(), "loginAndBindAgreeNew callback error: " + e);
            window.switchPage(tabIndex, false);
        }
    }
}
