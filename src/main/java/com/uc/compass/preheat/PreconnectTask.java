/*
 * Runnable that asks the given network service to open a preconnection to a prefetch item's URL.
 * The service is not null-checked here, so the creator must pass a non-null one.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.module.INetworkService;

final class PreconnectTask implements Runnable {
    private final INetworkService networkService;
    private final DataPrefetch.PrefetchItem item;

    public PreconnectTask(INetworkService networkService, DataPrefetch.PrefetchItem item) {
        this.networkService = networkService;
        this.item = item;
    }

    @Override
    public final void run() {
        INetworkService networkService = this.networkService;
        String link = item.url;
        networkService.addPreconnection(link);
    }
}
