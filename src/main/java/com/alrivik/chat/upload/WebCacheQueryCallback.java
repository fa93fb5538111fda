/*
 * Adapts a JS API callback into a Kotlin suspension that yields a CameraCaptureResult. onResult
 * turns the JSON "data" array into ChatFileItem entries, looking each path up in the host's web
 * cache. Failure, a missing array or an empty array all resume with an empty CameraCaptureResult.
 * Each branch ends by resuming the continuation.
 */
package com.alrivik.chat.upload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JSApiResult;

import chat.bridge.ChatFileItem;

import host.HostServicesRegistry;

import java.util.ArrayList;

import jsapi.JsApiCallback;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge.BrivaNixCacheBridge;

public final class WebCacheQueryCallback implements JsApiCallback {
    private static transient ISurgeon $surgeonFlag;
    final Continuation<CameraCaptureResult> $continuation;

    WebCacheQueryCallback(Continuation<? super CameraCaptureResult> continuation) {
        // Unchecked narrowing of the wildcard type is enough here, since the continuation only
        // ever receives CameraCaptureResult values.
        this.$continuation = (Continuation<CameraCaptureResult>) continuation;
    }

    @Override
    public final void onResult(JSApiResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
            return;
        }
        JSApiResult.JsResultStatus status;
        if (result != null) {
            status = result.getStatus();
        } else {
            status = null;
        }
        if (status != JSApiResult.JsResultStatus.OK) {
            // A Kotlin Result is an inline value, so passing the plain object resumes the
            // coroutine with success.
            this.$continuation.resumeWith(new CameraCaptureResult());
            return;
        }
        try {
            // Malformed JSON or a null result string throws and lands in the catch below, which
            // also resumes with an empty result.
            JSONArray dataArray = new JSONObject(result.getResult()).optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) {
                this.$continuation.resumeWith(new CameraCaptureResult());
                return;
            }
            ArrayList<ChatFileItem> items = new ArrayList<>();
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = dataArray.optJSONObject(i);
                if (item != null) {
                    // With org.json, optString yields an empty string for a missing key, which the
                    // check below drops. The cache lookup still runs first.
                    String path = item.optString("path");
                    String cachedResource = ((BrivaNixCacheBridge) HostServicesRegistry.getInstance().getWebCache()).loadCachedResource(path);
                    if (!(path == null || path.length() == 0)) {
                        items.add(new ChatFileItem(path, cachedResource, null, null, null, null, 0L, null, null, 0, 0, null, 4092, null));
                    }
                }
            }
            // Items whose element is not an object or whose path is empty are skipped; if all are
            // skipped, the list is empty.
            this.$continuation.resumeWith(new CameraCaptureResult(0, items));
        } catch (Exception e) {
            this.$continuation.resumeWith(new CameraCaptureResult());
        }
    }
}
