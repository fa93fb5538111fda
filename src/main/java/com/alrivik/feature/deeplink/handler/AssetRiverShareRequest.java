/*
 * Builds and sends a signed GET request that resolves a shared asset link from its share id,
 * timestamp, token and optional password. The reply goes to a CopyShareFilesCallback, which gets
 * the same handler, this request's channel id and the listener.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.ucweb.common.util.network.URLUtil;

import java.util.UUID;

import urlsign.UrlSigner;
import reactive.Listener;
import task.SyncTask;

public final class AssetRiverShareRequest implements SyncTask {
    public final String shareId;
    public final AssetRiverDeepHandler handler;
    public final String token;
    public final long ts;

    public AssetRiverShareRequest(AssetRiverDeepHandler handler, String shareId, long ts, String token, String password) {
        this.handler = handler;
        this.shareId = shareId;
        this.ts = ts;
        this.token = token;
        this.password = password;
    }

    public final String password;

    @Override
    public final void subscribe(Listener listener) {
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        // A fresh random UUID with its dashes removed (32 hex characters) tags each request, and
        // the same value is also handed to the callback.
        String uuid = UUID.randomUUID().toString();
        String chid = uuid.replace("-", "");
        // The pre-release host is used only when developer settings report the pre environment;
        // otherwise the path is appended to the configured upload server host.
        String apiUrl = CameraDevSettings.isPreEnvironment() ? "https://pre-api.example/api/5sweTh56ds78hSh/umCNJb1ago2FGnl" : AbsUploadStrategy.getServerHost() + "/api/5sweTh56ds78hSh/umCNJb1ago2FGnl";
        String requestUrl = URLUtil.addParam(URLUtil.addParam(URLUtil.addParam(URLUtil.addParam(apiUrl, "chid", chid, true), "shareId", this.shareId, true), "ts", String.valueOf(this.ts), true), "token", this.token, true);
        // A null or empty password is left out of the query entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(this.password)) {
            requestUrl = URLUtil.addParam(requestUrl, "password", this.password, true);
        }
        // product and uc_param_str are added last, so the complete URL with every parameter goes
        // to UrlSigner.sign; the request then allows 15000 ms to connect and 25000 ms to read.
        Http.get(UrlSigner.sign(URLUtil.addParam(URLUtil.addParam(requestUrl, "product", "asset_river", true), "uc_param_str", "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodpr", true), false, false)).connectTimeout(15000).readTimeout(25000).enqueue(new CopyShareFilesCallback(assetRiverDeepHandler, chid, listener));
    }
}
