/*
 * Holds a process-wide singleton that maps file paths to cache ids and keeps a list of pending
 * algorithm results. resolveCachedPaths turns each result's path into a cache file path in three
 * steps: it swaps the path for its mapped id when addMapping has recorded one, loads that key from
 * CacheManager's store, and takes the file path of a CacheEntry or ImageCacheEntry. The returned
 * list lines up index for index with the input.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import util.StringUtils2;
import algorithm.AlgorithmResult2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CachedPathResolver {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created eagerly. resolveCachedPaths reads the mapping through this same instance, so
     * mappings added to it affect every later resolve.
     */
    private static final CachedPathResolver instance = new CachedPathResolver();
    /**
     * Only stored and returned, never read here. It is null until setPendingItems is called.
     */
    private List<AlgorithmResult2> pendingItems;

    /**
     * 路径 --> cache id 映射
     */
    private HashMap<String, String> pathMapping = new HashMap<>();

    public static CachedPathResolver getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CachedPathResolver) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return instance;
    }

    public List<AlgorithmResult2> getPendingItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return pendingItems;
    }

    /**
     * Returns null for a path with no recorded mapping.
     */
    public String getMappedPath(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this, path});
        }
        return pathMapping.get(path);
    }

    public static List<String> resolveCachedPaths(List<AlgorithmResult2> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{list});
        }
        final List<String> result = new ArrayList<>();
        for (AlgorithmResult2 result2 : list) {
            String s = result2.getPath();
            // A missing or empty mapping leaves the original path as the store key.
            if (!StringUtils2.isEmpty(CachedPathResolver.getInstance().getMappedPath(s))) {
                s = CachedPathResolver.getInstance().getMappedPath(s);
            }
            CacheEntry2 cacheEntry2 = CacheManager.getInstance().getStore().load(s);
            // Stays null for any other entry type. Null is still added so that positions keep
            // matching the input list.
            String path = null;
            if (cacheEntry2 instanceof CacheEntry2.CacheEntry) {
                path = ((CacheEntry2.CacheEntry) cacheEntry2).getFilePath();
            } else if (cacheEntry2 instanceof CacheEntry2.ImageCacheEntry) {
                path = ((CacheEntry2.ImageCacheEntry) cacheEntry2).getFilePath();
            }
            result.add(path);
        }
        return result;
    }

    /**
     * The second argument is the key and the first is the value, so getMappedPath(path) returns
     * id.
     */
    public void addMapping(String id, String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, id, path});
            return;
        }
        // Adding a second mapping for the same path replaces the earlier id.
        pathMapping.put(path, id);
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getPendingItems.
     */
    public void setPendingItems(List<AlgorithmResult2> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, list});
            return;
        }
        pendingItems = list;
    }
}
