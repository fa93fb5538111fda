/*
 * Holds the items started by DataPrefetch in a two-level concurrent map. Items are grouped by the
 * path URL of the page that referred them and keyed within a page by PrefetchItem.getKey. fetch
 * registers items through addPrefetchResource. DataPrefetch reads them back to skip fresh
 * prefetches, page requests claim a data item through matchPrefetchResource, and clearDataPrefetch
 * drops a page's whole group, deleting the cached resource or MTop entry and committing stats for
 * each item. Page lookups pass the URL through CommonUtil.getPathUrl, so URLs that map to the same
 * path share one group.
 */
package com.uc.compass.preheat;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.preheat.DataPrefetch.PrefetchItem;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.PrefetchStats;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataPrefetchManager {
    /**
     * The outer key is the referer's path URL and the inner key is the item's key, so a later item
     * with the same key on the same page replaces the earlier one.
     */
    @SuppressWarnings("unchecked")
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, DataPrefetch.PrefetchItem>> itemsByPath =
            new ConcurrentHashMap<>();
    /**
     * Used only on releases before API 24, to make the check-and-create of a page group atomic.
     */
    private final Object lock = new Object();

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class, and
     * class initialization makes that thread safe.
     */
    private static final class Holder {
        private static final DataPrefetchManager instance = new DataPrefetchManager();
    }

    public static DataPrefetchManager getInstance() {
        return Holder.instance;
    }

    private DataPrefetchManager() {
    }

    /**
     * Drops items without a referer, or whose referer yields no path URL. On API 24 and later,
     * computeIfAbsent creates the page group; older releases lack that ConcurrentHashMap method,
     * so the lock guards the same check-then-put. An empty key still creates the group but stores
     * nothing.
     */
    @SuppressWarnings("unchecked")
    public void addPrefetchResource(PrefetchItem item) {
        if (item == null) {
            return;
        }
        String referrer = item.referer;
        String key = item.getKey();
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        String pathUrl = CommonUtil.getPathUrl(referrer);
        if (TextUtils.isEmpty(pathUrl)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemsByPath.computeIfAbsent(pathUrl, new PathItemsFactory());
        } else {
            synchronized (lock) {
                if (!itemsByPath.containsKey(pathUrl)) {
                    itemsByPath.put(pathUrl, new ConcurrentHashMap<>());
                }
            }
        }

        ConcurrentHashMap<String, PrefetchItem> items = itemsByPath.get(pathUrl);
        if (items == null || TextUtils.isEmpty(key)) {
            return;
        }
        items.put(key, item);
    }

    /**
     * Returns a new list copied from the page's group, so callers may change it freely. It returns
     * null when the url is empty or the page has no group, and an empty list when the group exists
     * but is empty.
     */
    public List<PrefetchItem> getPagePrefetchResources(String url) {
        if (!TextUtils.isEmpty(url)) {
            String pathUrl = CommonUtil.getPathUrl(url);
            if (pathUrl != null) {
                ConcurrentHashMap<String, DataPrefetch.PrefetchItem> items = itemsByPath.get(pathUrl);
                if (items != null) {
                    List<DataPrefetch.PrefetchItem> list = new ArrayList<>();
                    list.addAll(items.values());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Exact lookup by key within the referer's page group; returns null when the path or the key
     * is empty or the group is missing.
     */
    public PrefetchItem getPrefetchResource(String key, final String referrer) {
        String pathUrl = CommonUtil.getPathUrl(referrer);
        if (TextUtils.isEmpty(pathUrl) || TextUtils.isEmpty(key)) {
            return null;
        }
        ConcurrentHashMap<String, DataPrefetch.PrefetchItem> cachedDatas = itemsByPath.get(pathUrl);
        if (cachedDatas != null) {
            return cachedDatas.get(key);
        }
        return null;
    }


    /**
     * Removes one item from the referer's group without touching the group itself or any cached
     * data, and returns the removed item or null.
     */
    public DataPrefetch.PrefetchItem removePrefetchResource(String key, final String referrer) {
        String pathUrl = CommonUtil.getPathUrl(referrer);
        if (TextUtils.isEmpty(pathUrl)) {
            return null;
        }

        ConcurrentHashMap<String, DataPrefetch.PrefetchItem> items = itemsByPath.get(pathUrl);
        if (items != null && items.size() > 0) {
            return items.remove(key);
        }

        return null;
    }

    /**
     * 根据url进行清理
     *
     * @param pageUrl 必须是http或https
     */
    public void clearDataPrefetch(final String pageUrl) {
        // 如果注册表为空或不是http(s)链接则直接退出
        if (itemsByPath.isEmpty() || !HttpUtil.isHttpScheme(pageUrl)) {
            return;
        }

        String pathUrl = CommonUtil.getPathUrl(pageUrl);
        if (TextUtils.isEmpty(pathUrl)) {
            return;
        }

        // The whole group is taken out of the map before cleanup, so lookups made during the loop
        // no longer see these items.
        ConcurrentHashMap<String, DataPrefetch.PrefetchItem> items = itemsByPath.remove(pathUrl);
        if (items == null || items.isEmpty()) {
            return;
        }

        for (DataPrefetch.PrefetchItem item : items.values()) {
            if (item == null) {
                continue;
            }
            String key = item.getKey();
            if (item.isDataType()) {
                if (!TextUtils.isEmpty(item.url)) {
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        resourceService.deleteResource(item.url);
                    }
                }
            } else if (item.isMTopType()) {
                CommonCache.getInstance().removePreHeatMTop(key);
            }

            // Stats are committed for every non-null item, whether it is a data item, an MTop item
            // or another type.
            PrefetchStats stats = new PrefetchStats(item);
            stats.commit();
        }
    }

    /**
     * Finds the data item for a request url on the referer's page. Deep, already matched and
     * non-data items are skipped, and expired items are removed along the way. Items whose URL
     * starts with the request's path URL are tested with isDataMatch against the translated url.
     * Of all matches, the one with the latest start time t is returned and marked matched so later
     * calls skip it; the other matches are removed. Example: matches started at 100 and 200 return
     * the second and remove the first.
     */
    public PrefetchItem matchPrefetchResource(String url, final String referrer, ValueCallback<Object> cb) {
        try (TraceEvent ignore = TraceEvent.scoped("DataPrefetch.matchPrefetchResource")) {
            String pathUrl = CommonUtil.getPathUrl(referrer);
            if (TextUtils.isEmpty(pathUrl) || TextUtils.isEmpty(url)) {
                return null;
            }

            ConcurrentHashMap<String, DataPrefetch.PrefetchItem> items = itemsByPath.get(pathUrl);
            if (items == null || items.isEmpty()) {
                return null;
            }

            String pathUrl2 = CommonUtil.getPathUrl(url);
            if (TextUtils.isEmpty(pathUrl2)) {
                return null;
            }

            List<String> toRemove = new ArrayList<>();
            PrefetchItem maxT = null;
            long t = -1;
            String translatedUrl = null;
            String curUrl = null;
            for (Map.Entry<String, DataPrefetch.PrefetchItem> entry : items.entrySet()) {
                DataPrefetch.PrefetchItem item = entry.getValue();
                if (item == null || !item.isDataType()) {
                    continue;
                }
                if (item.deep) {
                    continue;
                }

                if (item.isExpired()) {
                    // Removing from a ConcurrentHashMap while iterating its entry set is allowed;
                    // the iteration carries on over the remaining entries.
                    items.remove(entry.getKey());
                    continue;
                }

                if (item.matched) {
                    continue;
                }

                String url0 = item.url;
                if (TextUtils.isEmpty(url0) || !url0.startsWith(pathUrl2)) {
                    continue;
                }
                // 仅在首次需要时转换请求URL
                if (translatedUrl == null) {
                    IUrlHandler urlHandler = ModuleServices.get(IUrlHandler.class);
                    if (urlHandler != null) {
                        translatedUrl = urlHandler.translateUrl(url);
                    } else {
                        translatedUrl = url;
                    }
                    if (translatedUrl == null) {
                        translatedUrl = "";
                    }
                }
                if (item.isDataMatch(translatedUrl, cb)) {
                    toRemove.add(entry.getKey());
                    if (item.t > t) {
                        t = item.t;
                        maxT = item;
                        curUrl = url0;
                    }
                }
            }

            if (maxT == null) {
                return null;
            }

            for (String key : toRemove) {
                // curUrl is the chosen item's URL; the skip works because data items are keyed by
                // URL, so the chosen entry's key equals it.
                if (TextUtils.equals(key, curUrl)) {
                    continue; // 删除所有当前匹配URL，不包含curUrl
                }
                items.remove(key);
            }

            maxT.markMatched();
            return maxT;
        }
    }
}
