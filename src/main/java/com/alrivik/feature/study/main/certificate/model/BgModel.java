/*
 * Background filter model whose only behaviour beyond BaseFilter is obtainParams. That method
 * returns null unless the dispatch for key "1" supplies a result, so callers must accept a null
 * parameter object.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class BgModel extends BaseFilter {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public JSONObject obtainParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (JSONObject) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return null;
    }
}
