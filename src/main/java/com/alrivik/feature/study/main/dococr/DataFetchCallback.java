/*
 * Turns a page's data into a Boolean future: when a value arrives, the OcrDataManager for bizType
 * is fetched and told to watch its background task for indexKey, and BooleanCallback puts that
 * task's outcome into the future.
 */
package com.alrivik.feature.study.main.dococr;

import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;

import org.json.JSONObject;

public class DataFetchCallback implements ValueCallback2<JSONObject> {
    final WholeOcrManager wholeManager;
    final String bizType;
    final String indexKey;

    /**
     * The future handed in by the caller; it is set only through BooleanCallback and never from
     * here.
     */
    final SettableFuture<Boolean> future;

    DataFetchCallback(WholeOcrManager manager, String bizType, String indexKey, SettableFuture<Boolean> future) {
        this.wholeManager = manager;
        this.bizType = bizType;
        this.indexKey = indexKey;
        this.future = future;
    }

    @Override
    public void onReceiveValue(JSONObject data) {
        // The received data is not used; only its arrival starts the wait on the background task.
        OcrDataManager manager = WholeOcrManager.getManager(wholeManager, bizType);
        manager.listenBackgroundTask(indexKey, new BooleanCallback(this));
    }
}
