/*
 * Runnable that starts topic detection for one bitmap. On run it subscribes an ImageAlgoRunner,
 * holding the bitmap, rotation and callback, to AppEnvironment.getSingle(true), so the engine call
 * happens when that single delivers. When the hook takes the call, nothing is subscribed.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import environment.AppEnvironment;

public class DetectTask implements Runnable {
    private static transient ISurgeon $surgeonFlag;

    final Bitmap bitmap;
    final int rotation;
    final ValueCallback callback;

    DetectTask(Bitmap bitmap, int rotation, ValueCallback callback) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.callback = callback;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        AppEnvironment.getSingle(true).forEach(
                new ImageAlgoRunner(this, bitmap, rotation, callback));
    }
}
