/*
 * Requests a share token for a share id and timestamp through ApiClient, decodes the reply as
 * ShareTokenResponseData, and passes it to a TokenCallback together with the handler and listener.
 */
package com.alrivik.feature.deeplink.handler;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;

import java.util.UUID;

import net.ApiClient;
import reactive.Listener;
import task.SyncTask;

public final class ShareTokenRequest implements SyncTask {
    public final AssetRiverDeepHandler handler;
    public final String shareId;
    public final long ts;

    public ShareTokenRequest(AssetRiverDeepHandler handler, String shareId, long ts) {
        this.handler = handler;
        this.shareId = shareId;
        this.ts = ts;
    }

    @Override
    public final void subscribe(Listener listener) {
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        JSONObject body = new JSONObject();
        body.put("shareId", this.shareId);
        body.put("ts", Long.valueOf(this.ts));
        // A fresh UUID with its dashes removed serves as the channel id; the same value goes into
        // the body, is passed to ApiClient as its own argument, and is handed to the callback.
        String chid = UUID.randomUUID().toString().replace("-", "");
        body.put("chid", chid);
        ApiClient.request("/api/5sweTh56ds78hSh/Sh9ji3kYy36To", body, ShareTokenResponseData.class, new TokenCallback(assetRiverDeepHandler, listener, chid), chid, true, false, 25000, null);
    }
}
