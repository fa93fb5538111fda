/*
 * Runnable that sends a preheat MTop request. It looks up IMTopService and lets CommonCache decide
 * whether the request for this prefetch item may go ahead. Only then does it mark the item started
 * and send the params with the callback. If no service is registered, the callback fails at once
 * with a message.
 */
package com.uc.compass.preheat;

import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

final class MTopRequestTask implements Runnable {
    private final Map params;
    private final DataPrefetch.PrefetchItem prefetchItem;
    private final IDataCallback callback;

    MTopRequestTask(Map params, DataPrefetch.PrefetchItem prefetchItem, IDataCallback callback) {
        this.params = params;
        this.prefetchItem = prefetchItem;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IMTopService mTopService = ModuleServices.get(IMTopService.class);
        if (mTopService != null) {
            CommonCache cache = CommonCache.getInstance();
            Map params = this.params;
            DataPrefetch.PrefetchItem prefetchItem = this.prefetchItem;
            // On false nothing is sent and the callback is never invoked, so the caller gets
            // neither success nor failure.
            if (cache.onPreHeatMTopRequestSetup(params, prefetchItem)) {
                prefetchItem.markStart();
                mTopService.requestMTop(params, callback);
            }

        } else {
            callback.onFail("mtop service not found.");
        }
    }
}
