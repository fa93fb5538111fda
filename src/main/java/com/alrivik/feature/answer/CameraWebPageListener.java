/*
 * Callback for the background web page of a CameraResultWindow2. Page-finished is ignored, and
 * page events are forwarded to the result JS bridge. Load errors go to the window's presenter and
 * are reported both to CameraWebStats and to WebLoadStat. All error handling is skipped when the
 * window has no presenter.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import com.alrivik.feature.study.result.webbg.WebBackgroundClient;

import resultbridge.ResultJsBridge;

import webloadstat.WebLoadStat;

import java.util.HashMap;

class CameraWebPageListener implements WebBackgroundClient.Callback {
    final CameraResultWindow2 owner;

    CameraWebPageListener(CameraResultWindow2 cameraResultWindow2) {
        this.owner = cameraResultWindow2;
    }

    @Override // com.alrivik.feature.study.result.webbg.WebBackgroundClient.Callback
    public void onPageFinished(WebView webView, String str) {
    }

    @Override // com.alrivik.feature.study.result.webbg.WebBackgroundClient.Callback
    public void onEvent(WebView webView, int event, Object obj) {
        ResultJsBridge.dispatchEvent(event, obj);
    }

    @Override // com.alrivik.feature.study.result.webbg.WebBackgroundClient.Callback
    public void onReceivedError(WebView webView, int errCode, String errDescription, String requestUrl) {
        if (CameraResultWindow2.getPresenter(this.owner) != null) {
            CameraResultWindow2.getPresenter(this.owner).onPageLoadFailed();
            CameraWebStats.report("req_fail", errDescription);
            // The failure details go into a map with fixed keys, tagged with msg web_load_error,
            // for the load-result stat. A null description or URL is stored as null, which HashMap
            // allows.
            HashMap<String, String> errorMap = new HashMap<>();
            errorMap.put("errorCode", String.valueOf(errCode));
            errorMap.put("error_description", errDescription);
            errorMap.put("failing_url", requestUrl);
            errorMap.put("msg", "web_load_error");
            WebLoadStat.onLoadResult(false, errorMap);
        }
    }
}
