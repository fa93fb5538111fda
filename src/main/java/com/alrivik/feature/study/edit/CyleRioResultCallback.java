/*
 * Takes a cache lookup result and ignores it unless it is non-null, successful and valid. A usable
 * result is passed to ThreadManager.post as a task that asks CyleRioWindowManager to replace the
 * image of the held PaperResultPage with that result.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.brivanix.cache.CacheEntry2;

public final class CyleRioResultCallback implements ValueCallback2 {

    public final CyleRioWindowManager editWindowManager;
    public final PaperResultPage paperImage;

    public CyleRioResultCallback(CyleRioWindowManager editWindowManager, PaperResultPage paperImage) {
        this.editWindowManager = editWindowManager;
        this.paperImage = paperImage;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast accepts null or a CacheEntry2; any other value type throws ClassCastException
        // before the checks run.
        CacheEntry2 result = (CacheEntry2) value;
        if (result == null || !result.isSuccess() || !result.isValid()) return;
        // The replacement is deferred through ThreadManager.post instead of running inside
        // onReceiveValue, so the caller returns before the image changes.
        ThreadManager.post(() -> CyleRioWindowManager.replacePageImage(editWindowManager, result, paperImage));
    }
}
