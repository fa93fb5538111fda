/*
 * Forwards an event map to a Flutter method-call result on the UI thread.
 */
package com.alrivik.feature.cameraasset.api;

import com.ucweb.common.util.thread.ThreadManager;

import app.kmp.EventCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class FlutterCallMapHandler implements EventCallback {
    public final MethodChannel.Result result;

    public FlutterCallMapHandler(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onEvent(final Map map) {
        // The entries are copied into a new HashMap before posting, so later changes to the
        // incoming map do not reach the reply. The values themselves stay shared.
        final HashMap hashMap = new HashMap<>();
        hashMap.putAll(map);
        ThreadManager.post(ThreadManager.THREAD_UI, new ResultMapRunnable(this.result, hashMap));
    }
}
