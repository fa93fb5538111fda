/*
 * When run, delivers the AssetIncreaseTaskRecord captured at construction to the callback, and
 * does nothing if the callback is null; the record itself is not checked and is passed as is.
 */
package com.alrivik.feature.study.main.util;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

public final class RecordRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final AssetIncreaseTaskRecord record;

    public RecordRunnable(ValueCallback2 callback, AssetIncreaseTaskRecord record) {
        this.callback = callback;
        this.record = record;
    }

    @Override
    public final void run() {
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(record);
        }
    }
}
