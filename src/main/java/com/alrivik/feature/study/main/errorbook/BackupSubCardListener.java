package com.alrivik.feature.study.main.errorbook;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

/**
 * Listens to the correction task of a wrong-question shot: when the task fails, the callback gets
 * the original entry, so the shot always reaches it once (a finished task hands on the corrected
 * entry from its last node).
 */
final class BackupSubCardListener implements ProcessListener {
    private final ValueCallback<CacheEntry2> callback;
    private final CacheEntry2 originEntry;

    BackupSubCardListener(ValueCallback<CacheEntry2> callback, CacheEntry2 originEntry) {
        this.callback = callback;
        this.originEntry = originEntry;
    }

    @Override
    public void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        if (!success) {
            callback.onReceiveValue(originEntry);
        }
    }
}
