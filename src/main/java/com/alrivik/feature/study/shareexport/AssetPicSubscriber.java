package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.SupplyAssetPicApi;
import com.bririlin.scank.request.Response;

import xx2.m_2;
import xx2.n_2;

/**
 * Wraps SupplyAssetPicApi.request for the given JSON params.
 */
public final class AssetPicSubscriber implements n_2 {
    public final JSONObject params;

    public AssetPicSubscriber(JSONObject jSONObject) {
        this.params = jSONObject;
    }

    @Override
    public final void a(m_2 emitter) {
        JSONObject jSONObject = this.params;
        // Each response the API delivers goes straight to the emitter's onNext. No completion or
        // error call is made here.
        ValueCallback2<Response> callback = emitter::onNext;
        SupplyAssetPicApi.request(jSONObject, callback);
    }
}
