package com.uc.compass.preheat;

import com.uc.compass.preheat.DataPrefetch.PrefetchItem;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Makes the empty bucket of prefetch items (by key) of a page path, for computeIfAbsent.
 */
final class PathItemsFactory implements Function<String, ConcurrentHashMap<String, PrefetchItem>> {

    @Override
    public ConcurrentHashMap<String, PrefetchItem> apply(String pathUrl) {
        return new ConcurrentHashMap<>();
    }
}
