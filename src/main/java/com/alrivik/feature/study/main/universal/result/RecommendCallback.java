/*
 * Takes the process id from each received cache entry and sends a camera query for it, with a null
 * second argument and the fixed "common" type.
 */
package com.alrivik.feature.study.main.universal.result;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.classify.PaperClassifyActions;
import com.alrivik.brivanix.cache.CacheEntry2;

public class RecommendCallback implements ValueCallback<CacheEntry2> {

    RecommendCallback() {
    }

    @Override
    public void onReceiveValue(CacheEntry2 cacheEntry2) {
        String processId = cacheEntry2.getProcessId();
        PaperClassifyActions.sendCameraQuery(processId, null, "common");
    }
}
