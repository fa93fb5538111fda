package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Tells the asset load callback that the load failed: code -1 and no response (the failure
 * counterpart of ResponseNotifier).
 */
public final class BackupSubCardListener implements Runnable {
    public final ValueCallback2 callback;

    public BackupSubCardListener(ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(new Pair<>(-1, null));
    }
}
