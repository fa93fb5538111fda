/*
 * Turns a detection result into a Flutter reply: the Classify's name goes back through the held
 * MethodChannel.Result, wrapped by MeltaBexFlutterHandler.successResult.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.flutter.plugin.common.MethodChannel;

public class MeltaBexFlutterHandler$1 implements ValueCallback<Classify> {
    private static transient ISurgeon $surgeonFlag;
    final MethodChannel.Result result;

    MeltaBexFlutterHandler$1(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(Classify classify) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, classify});
        } else {
            // detectText gives this UNKNOWN at once when the module is not ready; otherwise it
            // gets the DetectCallback result, if the callback is still reachable.
            this.result.success(MeltaBexFlutterHandler.successResult(classify.getName()));
        }
    }
}
