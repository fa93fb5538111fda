/*
 * Wraps one asset-picture request as an RxJava source: when subscribed, it sends the stored JSON
 * parameters to SupplyAssetPicApi and forwards each Response it gets back to the subscriber
 * through onNext.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.SupplyAssetPicApi;
import com.bririlin.scank.request.Response;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AssetPicSubscriber implements ObservableOnSubscribe {
    public final JSONObject params;

    public AssetPicSubscriber(JSONObject jSONObject) {
        this.params = jSONObject;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        JSONObject jSONObject = this.params;
        // Only onNext is wired up, so this class itself signals neither completion nor an error to
        // the subscriber.
        ValueCallback2<Response> callback = emitter::onNext;
        SupplyAssetPicApi.request(jSONObject, callback);
    }
}
