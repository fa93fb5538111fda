/*
 * Starts an asynchronous access key request for an image URL and returns an id that the caller can
 * use before the response arrives.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.api.ApiCallback;

import java.util.UUID;

import net.ApiClient;

public class CloudPrintKeyFetcher {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;

    public static String fetchAccessKey(String imageUrl, ApiCallback<GetAccessKeyResponse> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{imageUrl, callback});
        }
        // A random UUID with its dashes removed, 32 hex characters, is both passed to the request
        // and returned, so the caller and the request share the same value.
        String keyHint = UUID.randomUUID().toString().replace("-", "");
        JSONObject payload = new JSONObject();
        try {
            payload.put("outerUrl", imageUrl);
            payload.put("product", "common");
        } catch (JSONException e6) {
            throw new RuntimeException(e6);
        }
        // The response is parsed as GetAccessKeyResponse and delivered to the callback; this
        // method returns without waiting for it.
        ApiClient.request("/ahm/tHYw2TwRyoFHPxtD/NkpVHNFiYz19JQo", payload, GetAccessKeyResponse.class, callback, keyHint, true, false, 25000, null, true);
        return keyHint;
    }
}
