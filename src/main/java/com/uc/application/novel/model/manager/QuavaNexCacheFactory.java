/*
 * Supplies DomainCache with Guava CacheBuilder instances capped at 500 entries.
 * QuavaNexManager.initShelfCache registers it for the ShelfItem cache.
 */
package com.uc.application.novel.model.manager;

import com.google.common.cache.CacheBuilder;

import app.domaincache.DomainCache;

class QuavaNexCacheFactory implements DomainCache.CacheBuilderProvider {
    public QuavaNexCacheFactory() {
    }

    @Override
    public CacheBuilder builder() {
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        builder.maximumSize(500L);
        return builder;
    }
}
