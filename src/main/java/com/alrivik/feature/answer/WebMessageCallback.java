/*
 * Relays web view messages for a TimedCallback. Each message is recorded by ResultStatsCollector,
 * and types 6, 7 and 8 also mark the flow result window's page ready.
 */
package com.alrivik.feature.answer;

import com.uc.webview.export.WebView;

import resultstat.ResultStatsCollector;
import resultweb.WarnUpWebView;

public final class WebMessageCallback implements WarnUpWebView.WebEventListener {
    public final FlowAnswerController.TimedCallback owner;

    public WebMessageCallback(FlowAnswerController.TimedCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onWebMessage(WebView webView, int type, Object data) {
        FlowAnswerController.TimedCallback controller = owner;
        ResultStatsCollector.record(type, data);
        if (type == 6 || type == 7 || type == 8) {
            // Reaches the window through the controller's static accessor, so the window must
            // still be set.
            FlowAnswerController.getFlowWindow(controller.outer).onPageReady();
        }
    }
}
