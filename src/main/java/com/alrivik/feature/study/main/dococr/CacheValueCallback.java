/*
 * Passes a value received as a ValueCallback2 on to the receiver of the RecommendDataHolderFactory
 * given at construction. When the static ISurgeon hook supports key "1", the hook gets this
 * instance and the JSON instead.
 */
package com.alrivik.feature.study.main.dococr;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;

import org.json.JSONObject;

public class CacheValueCallback implements ValueCallback2 {
    private static transient ISurgeon $surgeonFlag;
    final WholeOcrManager.RecommendDataHolderFactory callback;

    CacheValueCallback(WholeOcrManager.RecommendDataHolderFactory callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The cast runs before the hook check, so a value that is not a JSONObject throws either
        // way.
        JSONObject json = (JSONObject) value;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, json});
        } else {
            this.callback.receiver.onReceiveValue(json);
        }
    }
}
