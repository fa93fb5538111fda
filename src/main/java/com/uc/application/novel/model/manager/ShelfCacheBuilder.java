/*
 * Supplies the Guava cache builder DomainCache uses for ShelfItem and ShelfGroup, capping each
 * cache at 2000 entries through size-based eviction.
 */
package com.uc.application.novel.model.manager;

import com.google.common.cache.CacheBuilder;

import app.domaincache.DomainCache;

class ShelfCacheBuilder implements DomainCache.CacheBuilderProvider {
    public ShelfCacheBuilder() {
    }

    @Override
    public CacheBuilder builder() {
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        builder.maximumSize(2000L);
        return builder;
    }
}
