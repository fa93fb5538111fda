/*
 * Handles a successful reader open. It adds code 0 and the new reader id to the payload, then
 * passes the payload and the responder to WebNovelWorkerBridge.forwardJsResult. If anything
 * throws, the responder, when present, gets an UNKNOWN_ERROR result instead.
 */
package com.uc.application.novel.webnovel;

import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class ReaderOpenCallback implements OpenReaderConfig.OpenCallback {
    final WebNovelWorkerBridge bridge;
    final JSONObject payload;
    final JsApiCallback responder;

    /**
     * The reqId argument is accepted but not kept.
     */
    ReaderOpenCallback(WebNovelWorkerBridge bridge, JSONObject payload, JsApiCallback responder, String reqId) {
        this.bridge = bridge;
        this.payload = payload;
        this.responder = responder;
    }

    @Override
    public void onSuccess(String readerId) {
        JsApiCallback responder = this.responder;
        WebNovelWorkerBridge bridge = this.bridge;
        JSONObject payload = this.payload;
        try {
            // The payload object is written in place, so the caller's JSON object gains these
            // keys.
            payload.put("code", 0);
            payload.put("readerId", readerId);
            WebNovelWorkerBridge.forwardJsResult(bridge, responder, payload);
        } catch (Throwable e) {
            if (responder != null) {
                responder.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
            }
        }
    }
}
