/*
 * Keeps up to 40 title-to-deeplink entries, newest first, stored through DataService under one
 * fixed namespace and key. recordDeepLink and fetchDeepLink post their work to
 * ThreadManager.THREAD_WORK, where loadCache fills the shared cache field from storage and leaves
 * it null if loading fails. When addEntry reports a change, scheduleSave delays one shared
 * saveTask, so a burst of records ends in one write. Only a cache first created by fetchDeepLink
 * is seeded by DeepLinkCacheInitializer; one created first by recordDeepLink starts empty, and
 * later fetches find it non-null and skip seeding.
 */
package com.alrivik.feature.deeplink.cache;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.browser.DataService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.deeplink.handler.BrowserWebsiteHandler;
import com.alrivik.feature.deeplink.handler.NaviWebHandler;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import app.request.AdRequestParams;
import app.request.QkLinkHelper;
import app.request.DeeplinkRouter;

import deeplinkcache.CacheEntry;
import deeplinkcache.DeepLinkCache;
import deeplinkcache.DeepLinkCacheInitializer;

import java.util.ArrayList;

/**
 * Caches recently opened deeplinks by title.
 */
public class DeepLinkCacheManager {

    /**
     * Namespace and key used both by the load in loadCache and by the write in saveTask, so
     * changing either makes a previously stored cache unreachable.
     */
    private static final String STORE_BIZ = "deeplink";
    private static final String STORE_KEY = "deeplinkcache";

    /**
     * Null until a load succeeds or a posted task creates it; it is read and changed only inside
     * runnables posted to THREAD_WORK.
     */
    private DeepLinkCache cache;
    /**
     * A single fixed instance, so scheduleSave can cancel the pending save with removeRunnable
     * before posting it again; it skips the write while the cache is null.
     */
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (cache != null) {
                    DataService.save(STORE_BIZ, STORE_KEY, cache);
                }
            } catch (Throwable e) {
                // Saving is best effort.
            }
        }
    };

    /**
     * The holder class is initialized on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    private static final class InstanceHolder {
        public static final DeepLinkCacheManager instance = new DeepLinkCacheManager();
    }
    public static DeepLinkCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    public void recordDeepLink(final String title, final String deeplink) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(deeplink)) {
            return;
        }
        // If the stored cache cannot be loaded, a fresh empty one replaces it, and a later save
        // writes it over the stored copy.
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            @Override
            public void run() {
                try {
                    loadCache();
                    if (cache == null) {
                        cache = new DeepLinkCache();
                    }
                    // Saving is scheduled only when addEntry reports a change, so recording an
                    // identical title and deeplink again writes nothing.
                    if (addEntry(cache, title, deeplink)) {
                        scheduleSave();
                    }
                } catch (Throwable e) {
                    Logger2.reportError();
                }
            }
        });
    }

    public void fetchDeepLink(final String title, final ValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // These early exits answer at once on the caller's thread, while the lookup below answers
        // from the worker.
        if (TextUtils.isEmpty(title)) {
            callback.onReceiveValue(null);
            return;
        }
        // Remote switch enable_deeplink_cache, true when unset; when false, every fetch answers
        // null without touching the cache.
        if (!CDParamsService.getInstance().getBoolean("enable_deeplink_cache", true)) {
            callback.onReceiveValue(null);
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            @Override
            public void run() {
                CacheEntry entry = null;
                try {
                    loadCache();
                    if (cache == null) {
                        cache = new DeepLinkCache();
                        DeepLinkCacheInitializer.initialize(cache);
                    }
                    if (cache != null) {
                        for (CacheEntry candidate : cache.getEntries()) {
                            if (TextUtils.equals(candidate.getTitle(), title)) {
                                entry = candidate;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.reportError();
                }
                // Also reached after a caught Exception, so a failed lookup still answers null.
                callback.onReceiveValue(entry == null ? null : entry.getDeepLink());
            }
        });
    }

    /**
     * Loads only while the field is null, so one successful load is kept and a failed one is
     * retried on the next call.
     */
    private void loadCache() {
        if (cache == null) {
            try {
                cache = DataService.load(STORE_BIZ, STORE_KEY, DeepLinkCache.class);
                // Fails on a missing or broken stored cache.
                cache.getEntries().size();
            } catch (Throwable e) {
                // A failed load leaves the cache null.
                cache = null;
            }
        }
    }

    private void scheduleSave() {
        // Debounces writes: records at 0 ms, 500 ms and 1500 ms each restart the 2000 ms delay,
        // giving one save at about 3500 ms.
        ThreadManager.removeRunnable(saveTask);
        ThreadManager.postDelayed(ThreadManager.THREAD_WORK, saveTask, 2000);
    }

    private boolean addEntry(DeepLinkCache cache, String title, String deeplink) {
        if (cache == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(deeplink)) {
            return false;
        }
        DeeplinkRouter.getInstance();
        AdRequestParams params = QkLinkHelper.INSTANCE.parseRequest(deeplink);
        // A deeplink is kept only if it parses to params and is not the setting/font_size page, a
        // navi/web link whose url contains sm.cn, or a browser/website link whose site contains
        // sm.cn.
        if (params != null
                && !(TextUtils.equals(params.getPageUrl(), "setting") && TextUtils.equals(params.getTitle(), "font_size"))
                && !(TextUtils.equals(params.getPageUrl(), "navi") && TextUtils.equals(params.getTitle(), "web") && params.getUrl().contains("sm.cn"))
                && !(TextUtils.equals(params.getPageUrl(), "browser") && TextUtils.equals(params.getTitle(), "website") && BrowserWebsiteHandler.getSite(params).contains("sm.cn"))) {
            boolean changed = false;
            ArrayList<CacheEntry> entries = cache.getEntries();
            boolean replaced = false;
            for (CacheEntry entry : entries) {
                // An existing title keeps its position and only has its deeplink updated, so
                // changed stays false when the link is identical.
                if (TextUtils.equals(entry.getTitle(), title)) {
                    replaced = true;
                    if (!TextUtils.equals(entry.getDeepLink(), deeplink)) {
                        entry.setDeepLink(deeplink);
                        changed = true;
                    }
                    break;
                }
            }
            if (!replaced) {
                CacheEntry entry = new CacheEntry();
                entry.setTitle(title);
                entry.setDeepLink(deeplink);
                // New entries go to the front; adding to a full list of 40 makes 41, and the entry
                // then at index 40 is dropped.
                entries.add(0, entry);
                changed = true;
                if (entries.size() > 40) {
                    entries.remove(entries.size() - 1);
                }
            }
            return changed;
        }
        return false;
    }
}
