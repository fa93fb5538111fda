/*
 * Runnable that starts a network prefetch of a prefetch item's URL with the given headers. It
 * copies the item's extra info into a new map and adds fuzzy-match data when the manifest declares
 * parameter names to match. That map goes to the network service. With no network service it does
 * nothing.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.manifest.Manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NetworkPrefetchTask implements Runnable {
    private final DataPrefetch.PrefetchItem item;
    private final Map headers;

    public NetworkPrefetchTask(DataPrefetch.PrefetchItem item, Map headers) {
        this.item = item;
        this.headers = headers;
    }

    @Override
    public void run() {
        INetworkService networkService = PrefetchHelper.getNetworkService();
        if (networkService != null) {
            PrefetchResource prefetchResource = item;
            Manifest.ParamsMatch match = prefetchResource.match;
            List<String> paramsMatch = null;
            if (match != null) {
                paramsMatch = prefetchResource.match.params;
            }
            // Copying keeps the item's own extra_info untouched by setFuzzyMatchExtraInfo, and a
            // null extra_info becomes an empty map rather than null.
            HashMap extraInfo = prefetchResource.extra_info != null
                    ? new HashMap<>(prefetchResource.extra_info) : new HashMap<>();
            if (paramsMatch != null) {
                PrefetchHelper.setFuzzyMatchExtraInfo(extraInfo, paramsMatch);
            }
            Manifest.ParamsMatch.toString(prefetchResource.match);
            networkService.prefetch(prefetchResource.url, null, headers, extraInfo, null, false, 1);
        }
    }
}
