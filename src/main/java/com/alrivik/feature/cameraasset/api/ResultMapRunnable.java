package com.alrivik.feature.cameraasset.api;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Hands the copied map to the Flutter result as its success value.
 */
public final class ResultMapRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final Map map;

    public ResultMapRunnable(MethodChannel.Result result, Map map) {
        this.result = result;
        this.map = map;
    }

    @Override
    public final void run() {
        this.result.success(this.map);
    }
}
