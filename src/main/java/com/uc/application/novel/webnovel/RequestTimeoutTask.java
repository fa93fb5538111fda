/*
 * Runnable that reports a timed-out native request through the worker bridge. It builds a payload
 * with code -1001, a timeout message and the page URL, wraps it in a NativeRequest with no
 * responder, and hands it to handleWorkerCallback.
 */
package com.uc.application.novel.webnovel;

import org.json.JSONObject;

public final class RequestTimeoutTask implements Runnable {

    public final WebNovelWorkerBridge bridge;
    public final String reqId;
    public final String action;
    public final String pageUrl;

    public RequestTimeoutTask(WebNovelWorkerBridge bridge, String reqId, String action, String pageUrl) {
        this.bridge = bridge;
        this.reqId = reqId;
        this.action = action;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        JSONObject payload = new JSONObject();
        WebNovelJsApi.NativeRequest request = null;
        try {
            payload.put("code", -1001);
            payload.put("msg", "native request timeout");
            payload.put("pageUrl", this.pageUrl);
            request = new WebNovelJsApi.NativeRequest(this.reqId, this.action, payload, null);
        } catch (Exception e) {
        }
        // If building the JSON fails, the request stays null and nothing is sent.
        if (request != null) {
            this.bridge.handleWorkerCallback(request);
        }
    }
}
