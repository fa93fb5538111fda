/*
 * Runnable that hands an MTop response for a prefetch item to CommonCache under the item's key. A
 * null response is not skipped: it is passed on as a null payload, so the cache still learns the
 * request finished.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IMTopService;

final class MTopResponseTask implements Runnable {
    private final TimeUtil.Time time;
    private final DataPrefetch.PrefetchItem item;
    private final IMTopService.Response response;

    public MTopResponseTask(TimeUtil.Time time, DataPrefetch.PrefetchItem item, IMTopService.Response response) {
        this.time = time;
        this.item = item;
        this.response = response;
    }

    @Override
    public final void run() {
        time.getDelta();
        CommonCache.getInstance().onPreHeadMTopRequestReceive(item.getKey(), response != null ? response.response : null);
    }
}
