/*
 * Runnable that removes every key in its set from the CacheManager singleton's cache, fetching the
 * cache again per key; an empty set removes nothing.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.brivanix.cache.CacheManager;

import java.util.HashSet;

/**
 * 清理缓存中的指定 key
 */
public final class CacheKeyClearTask implements Runnable {

    public final HashSet<String> keys;

    public CacheKeyClearTask(HashSet<String> keys) {
        this.keys = keys;
    }

    @Override
    public final void run() {
        for (String key : keys) {
            CacheManager.getInstance().getCache().remove(key);
        }
    }
}
