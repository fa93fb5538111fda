package com.alrivik.feature.video.stat;

import android.os.Looper;

import com.uc.apollo.media.ApolloMetaDataLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import functional.Callback2;

public final class MetaDataLoadTask implements Runnable {
    public final String url;
    public final HashMap headers;
    public final HashMap options;
    public final Callback2 callback;
    public final Map stats;

    public MetaDataLoadTask(String url, HashMap headers, HashMap options, int timeoutMs, Callback2 callback, Map stats) {
        this.url = url;
        this.headers = headers;
        this.options = options;
        this.callback = callback;
        this.stats = stats;
    }

    @Override
    public final void run() {
        Looper looper = ThreadManager.getWorkLooper();
        Callback2 callback = this.callback;
        Map map = this.stats;
        String url = this.url;
        MetaDataLoadCallback loadCallback = new MetaDataLoadCallback(callback, map, url);
        HashMap options = this.options;
        final ApolloMetaDataLoader aml = ApolloMetaDataLoader.create(url, this.headers, options, looper, 30000, loadCallback);
        if (aml == null) {
            ThreadManager.post(2, () -> callback.invoke(map));
        } else {
            aml.load();
        }
    }
}
