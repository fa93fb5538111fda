/*
 * Resumes a suspended coroutine with a cache id taken from a scan result. The result of the first
 * removal item is converted through CacheEntry2.toCacheId, and null is passed when there is no
 * usable result.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import app.scan2.RemoveItem;
import app.scan2.ScanState;

public final class CoroutineCacheIdReceiver implements ValueCallback2 {

    final Continuation<String> continuation;

    CoroutineCacheIdReceiver(Continuation<? super String> continuation) {
        this.continuation = (Continuation<String>) continuation;
    }

    @Override
    public void onReceiveValue(Object obj) {
        ScanState scanState = (ScanState) obj;
        // Unregisters from PaintRemoverHelper first, whatever the outcome of this state.
        PaintRemoverHelper.setCallback(null);
        Continuation<String> continuation = this.continuation;
        // A null state, a missing or empty item list, or a state still loading all resume with
        // null at once.
        if (scanState == null || scanState.getItems() == null || scanState.getItems().isEmpty()) {
            continuation.resumeWith(null);
        } else if (scanState.isLoading()) {
            continuation.resumeWith(null);
        } else {
            List<RemoveItem> list = scanState.getItems();
            RemoveItem removeItem;
            if (list != null) {
                removeItem = CollectionsKt.firstOrNull(list);
            } else {
                removeItem = null;
            }
            // A null first item or a null item result reaches toCacheId as null.
            continuation.resumeWith(CacheEntry2.toCacheId(removeItem != null ? removeItem.getResult() : null));
        }
    }
}
