/*
 * Observable source that resolves a path on the UI thread through a ChatEntryManager task, which
 * receives the emitter.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;
import io.reactivex.ObservableEmitter;

public final class CacheCheckSubscribe implements io.reactivex.ObservableOnSubscribe {

    public final String path;

    public CacheCheckSubscribe(String path) {
        this.path = path;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        String path = this.path;
        // An empty path short-circuits here with a null item and immediate completion, so no
        // UI-thread work is posted.
        if (StringUtils2.isEmpty(path)) {
            emitter.onNext(null);
            emitter.onComplete();
            return;
        }
        // Other paths hand the emitter to the posted task, so nothing is emitted while subscribe
        // itself runs.
        ThreadManager.post(ThreadManager.THREAD_UI, new ChatEntryManager(path, emitter));
    }
}
