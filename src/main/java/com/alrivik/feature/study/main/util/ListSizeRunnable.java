/*
 * When run, posts a Pair of the list's current size and the fixed count to the callback. Nothing
 * happens when the callback is null; when a callback is present, the list must be non-null.
 */
package com.alrivik.feature.study.main.util;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.List;

public final class ListSizeRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final List list;
    public final int count;

    public ListSizeRunnable(ValueCallback2 callback, List list, int count) {
        this.callback = callback;
        this.list = list;
        this.count = count;
    }

    @Override
    public final void run() {
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(new Pair<>(list.size(), count));
        }
    }
}
