/*
 * Collects the URLs of the non-null cache entries and, if there is at least one, hands them to a
 * CompleteTask run through ThreadManager.execute.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class ClickThrottle implements Runnable {
    public final ChatEntryManager chatEntryManager;

    public final List cacheEntries;

    public final String cacheKey;

    public final String pageEntry;

    public ClickThrottle(ChatEntryManager chatEntryManager, List list, String mCacheKey, String mPageEntry) {
        this.chatEntryManager = chatEntryManager;
        this.cacheEntries = list;
        this.cacheKey = mCacheKey;
        this.pageEntry = mPageEntry;
    }

    @Override
    public final void run() {
        ChatEntryManager chatEntryManager = this.chatEntryManager;
        ArrayList urls = new ArrayList<>();
        // The raw list is cast to cache entries; each element must be a CacheEntry or null, and
        // null elements are skipped.
        for (CacheEntry2.CacheEntry entry : (List<CacheEntry2.CacheEntry>) cacheEntries) {
            if (entry != null) {
                urls.add(entry.getUrl());
            }
        }
        // 有图片时在后台拼接长图
        if (!urls.isEmpty()) {
            ThreadManager.execute(new CompleteTask(chatEntryManager, urls, cacheKey, pageEntry));
        }
    }
}
