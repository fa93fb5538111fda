/*
 * Keeps page snapshot entries in a size-bounded in-memory map of soft references keyed by URL, and
 * copies entries to a database through PageSnapshotCacheDbHelper. init must run first: it prepares
 * settings, the application context and the database helper, posts a load task and schedules
 * periodic cleanup. add stores an entry in memory and, when persisting, writes it to the database
 * on a TaskRunner task; query scans memory for an entry whose URL, version and name match;
 * removeByName and removeByUrl drop matching entries from memory and post database deletes. Every
 * access to the map goes through one read-write lock, while database work posted from these
 * methods runs later outside it. CacheEntry holds the snapshot data with its URL split into path
 * and query, and decides expiry and URL matching.
 */
package com.uc.compass.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.pars.upgrade.UpgradeService;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PageSnapshotCache {

    public static final String TAG = "PageSnapshotCache";

    /**
     * Read once during class initialization and used both as the initial delay and as the gap
     * between cleanup runs in init.
     */
    private static final int cleanupIntervalSeconds = PageSnapshotCacheSettings.getCleanupIntervalSeconds();

    /**
     * accessOrder true makes iteration run from least to most recently accessed, and each get or
     * put moves its key to the end; soft references let the collector reclaim snapshot data under
     * memory pressure, leaving dead keys behind for cleanup to sweep.
     */
    private static final LinkedHashMap<String, SoftReference<CacheEntry>> memoryCache =
            new LinkedHashMap<String, SoftReference<CacheEntry>>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, SoftReference<CacheEntry>> eldest) {
                    // Checked after each put: once the map holds more than the configured maximum,
                    // the least recently accessed entry is dropped, e.g. with a limit of 3 the
                    // fourth distinct insertion evicts the oldest-touched key.
                    return size() > PageSnapshotCacheSettings.getMaxCacheEntries();
                }
            };
    /**
     * In access-order mode get reorders the map, so every path that calls get or put takes the
     * write lock, while query only iterates and can share the read lock.
     */
    private static final ReadWriteLock cacheLock = new ReentrantReadWriteLock();
    private static PageSnapshotCacheDbHelper dbHelper;
    private static Context appContext;


    /**
     * Rows are read from the database before the lock is taken, so the write lock covers only the
     * merge into memory.
     */
    public static void loadFromDatabase() {
        // 从数据库加载缓存项
        try {
            // A null result is treated as a load failure and leaves memory unchanged.
            Map<String, CacheEntry> dbEntries = dbHelper.loadAllItems();
            if (dbEntries == null) {
                Log.w(TAG, "Failed to load cache entries from database");
                return;
            }

            cacheLock.writeLock().lock();
            try {
                for (Map.Entry<String, CacheEntry> entry : dbEntries.entrySet()) {
                    String key = entry.getKey();
                    CacheEntry cacheEntry = entry.getValue();


                    SoftReference<CacheEntry> ref = memoryCache.get(key);
                    CacheEntry existingEntry = (ref != null) ? ref.get() : null;

                    // A stored row fills a key only when it is absent or its soft reference was
                    // already cleared, so a live entry added before loading finishes wins over the
                    // database copy.
                    if (existingEntry == null) {
                        memoryCache.put(key, new SoftReference<>(cacheEntry));
                    }
                }
                int loadedCount = dbEntries.size();
            } finally {
                cacheLock.writeLock().unlock();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading cache from database", e);
        }
    }

    public static boolean add(CacheEntry entry) {
        // Defaults to persisting the entry in the database.
        return add(entry, true);
    }

    public static void deleteExpiredFromDatabase() {
        dbHelper.deleteExpired();
    }

    /**
     * Sweeps memory under the write lock, then hands database expiry to a background task.
     */
    public static void cleanup() {
        if (!isEnabled()) {
            return;
        }

        try (TraceEvent e = TraceEvent.scoped("PageSnapshotCache.cleanup")) {
            cacheLock.writeLock().lock();
            try {
                // 清理无效的SoftReference和过期项
                List<String> keysToRemove = new ArrayList<>();
                int removedCount = 0;

                // Keys are collected first and removed in a second loop, because removing from the
                // map while iterating its entry set would throw ConcurrentModificationException.
                for (Map.Entry<String, SoftReference<CacheEntry>> entry : memoryCache.entrySet()) {
                    String key = entry.getKey();
                    SoftReference<CacheEntry> ref = entry.getValue();
                    CacheEntry cacheEntry = (ref != null) ? ref.get() : null;

                    // 移除已经被GC回收的项
                    if (key != null && cacheEntry == null) {
                        keysToRemove.add(key);
                        removedCount++;
                    }
                    // 如果对象存在但已过期，也移除
                    else if (cacheEntry != null && cacheEntry.isExpired()) {
                        keysToRemove.add(key);
                    }
                }

                // 执行移除操作
                for (String key : keysToRemove) {
                    memoryCache.remove(key);
                }

                // The logged count covers only collected references; expired entries are removed
                // without being counted.
                if (removedCount > 0) {
                    Log.w(TAG, "Removed " + removedCount + " dead SoftReferences from cache");
                }

                // 触发数据库清理
                if (dbHelper != null) {
                    // Posted only once init has created the helper; the task runs on TaskRunner,
                    // not under this lock.
                    TaskRunner.postTask(new PageSnapshotDeleteExpiredRunnable());
                }
            } catch (Exception e1) {
                Log.e(TAG, "Error cleaning expired cache entries", e1);
            } finally {
                cacheLock.writeLock().unlock();
            }
        }
    }

    public static void close() {
    }

    /**
     * A snapshot record whose URL is kept split into urlPath and the encoded query in urlParams,
     * which together form its map key.
     */
    public static class CacheEntry implements Serializable {
        public static final int URL_MATCH_NONE = 0;
        public static final int URL_MATCH_PREFIX = 1;
        public static final int URL_MATCH_FULL = 2;
        public String urlPath; // scheme://host/path
        public String urlParams; // 查询参数
        public String data;
        public String version;
        public String name;
        /**
         * Set at construction; setMaxAge measures expiry from this moment, not from when it is
         * called.
         */
        public long timestamp = System.currentTimeMillis();
        /**
         * Zero or negative means the entry never expires, as isExpired checks.
         */
        public long expireTime = 0;
        public int policy = 0;
        public int matchStrategy = URL_MATCH_NONE;
        /**
         * Set by add from its persist argument.
         */
        public boolean persisted = false;

        public String getCacheKey() {
            if (TextUtils.isEmpty(urlParams)) {
                return urlPath;
            } else {
                return urlPath + "?" + urlParams;
            }
        }

        /**
         * Counts UTF-8 bytes rather than characters, so non-ASCII text uses two to four bytes per
         * character against the configured limit; empty data never exceeds it.
         */
        public boolean isDataSizeExceeded() {
            if (TextUtils.isEmpty(data)) {
                return false;
            }

            try {
                byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
                return dataBytes.length > PageSnapshotCacheSettings.getMaxDataSizeBytes();
            } catch (Exception e) {
                Log.e(TAG, "Error calculating data size", e);
                return false;
            }
        }


        public boolean isExpired() {
            if (expireTime <= 0) {
                return false;
            }
            return System.currentTimeMillis() > expireTime;
        }

        /**
         * Scheme, host and path must all be equal; the query rules below depend on matchStrategy
         * and apply only when this entry has urlParams.
         */
        public boolean isUrlMatch(String url) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(this.urlPath)) {
                return false;
            }

            try {
                Uri thisUri = Uri.parse(urlPath);
                Uri targetUri = Uri.parse(url);

                // 比较scheme
                if (!TextUtils.equals(thisUri.getScheme(), targetUri.getScheme())) {
                    return false;
                }

                // 比较host
                if (!TextUtils.equals(thisUri.getHost(), targetUri.getHost())) {
                    return false;
                }

                // 比较path
                if (!TextUtils.equals(thisUri.getPath(), targetUri.getPath())) {
                    return false;
                }

                // 比较查询参数
                if (TextUtils.isEmpty(this.urlParams)) {
                    // 如果缓存条目没有查询参数，但目标URL有，那么认为基础路径匹配即可
                    return true;
                } else {
                    // 检查策略：如果是Prefix策略
                    if (matchStrategy == CacheEntry.URL_MATCH_PREFIX) {
                        // 目标URL也需要有查询参数才能匹配前缀
                        String targetQuery = targetUri.getEncodedQuery();
                        if (TextUtils.isEmpty(targetQuery)) {
                            return false;
                        }

                        // A plain string prefix on the encoded query: urlParams "x=1" matches
                        // target query "x=1&y=2" and also "x=10", but not "y=2&x=1".
                        return targetQuery.startsWith(urlParams);
                    } else if (matchStrategy == CacheEntry.URL_MATCH_FULL) { // 如果是Full策略
                        String targetKey = getCacheKey();
                        return TextUtils.equals(targetKey, url);
                    } else {
                        // 精确匹配：检查目标URL是否包含this的所有查询参数，且值相等
                        String[] thisParams = this.urlParams.split("&");
                        for (String param : thisParams) {
                            String[] keyValue = param.split("=", 2);
                            if (keyValue.length == 2) {
                                String key = Uri.decode(keyValue[0]);
                                String value = Uri.decode(keyValue[1]);
                                String targetValue = targetUri.getQueryParameter(key);

                                if (!TextUtils.equals(value, targetValue)) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error matching URL: " + url, e);
                return false;
            }
        }

        /**
         * add accepts an entry only when version, data, name and urlPath are all non-empty and it
         * has not expired.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(name) &&
                    !TextUtils.isEmpty(urlPath) && !isExpired();
        }

        public void setMatchStrategy(int matchStrategy) {
            this.matchStrategy = matchStrategy;
        }

        /**
         * Non-positive values fall back to the configured default age; 1000L makes the product a
         * long so large ages do not overflow int, e.g. maxAge 60 sets expireTime to timestamp plus
         * 60000 ms.
         */
        public void setMaxAge(int maxAge) {
            if (maxAge <= 0) {
                maxAge = PageSnapshotCacheSettings.getMaxAgeSeconds();
            }
            this.expireTime = this.timestamp + (maxAge * 1000L);
        }

        /**
         * Empty input leaves both URL fields unchanged.
         */
        public void setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            try {
                Uri uri = Uri.parse(url);
                // 提取 urlPath ：scheme://host/path
                this.urlPath = uri.getScheme() + "://" + uri.getHost() + uri.getPath();

                // 提取查询参数
                String thisQuery = uri.getEncodedQuery();
                this.urlParams = TextUtils.isEmpty(thisQuery) ? "" : thisQuery;


            } catch (Exception e) {
                Log.e(TAG, "Error parsing URL: " + url, e);
                // On a parse failure the raw string becomes the path with no query, so the cache
                // key equals the input.
                this.urlPath = url;
                this.urlParams = "";
            }
        }
    }

    /**
     * Order matters: settings are initialised before anything reads them, and dbHelper is assigned
     * before the load task is posted.
     */
    public static void init(Context context) {
        try (TraceEvent ignored = TraceEvent.scoped("PageSnapshotCache.init")) {
            PageSnapshotCacheSettings.init();
            appContext = context.getApplicationContext();

            dbHelper = new PageSnapshotCacheDbHelper(appContext);

            TaskRunner.postTask(new PageSnapshotLoadRunnable());

            // 定时清理任务
            PageSnapshotCleanupRunnable cleanupRunnable = new PageSnapshotCleanupRunnable();
            // The first cleanup runs one interval after init, and each later run starts one
            // interval after the previous run ends.
            TaskRunner.scheduleWithFixedDelay(cleanupRunnable, cleanupIntervalSeconds, cleanupIntervalSeconds, TimeUnit.SECONDS);
        }
    }

    public static boolean isEnabled() {
        return PageSnapshotCacheSettings.isEnabled();
    }

    /**
     * Returns null when disabled, when any argument is empty or when UpgradeService rejects this
     * name and version; otherwise scans memory under the read lock.
     */
    public static CacheEntry query(String url, String version, String name) {
        if (!isEnabled()) {
            return null;
        }

        try (TraceEvent e = TraceEvent.scoped("PageSnapshotCache.query")) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(name)) {
                return null;
            }
            // 检查该资源版本是否可用
            boolean shouldUseResource = UpgradeService.getInstance().shouldUseResource(name, version, 22);
            if (!shouldUseResource) {
                return null;
            }

            CacheEntry bestMatch = null;

            // 遍历查询：Full 策略优先，否则取第一个匹配项
            cacheLock.readLock().lock();
            try {
                for (Map.Entry<String, SoftReference<CacheEntry>> entry : memoryCache.entrySet()) {
                    String key = entry.getKey();
                    SoftReference<CacheEntry> ref = entry.getValue();
                    CacheEntry item = (ref != null) ? ref.get() : null;

                    if (item == null) continue;

                    // 基础检查：URL是否匹配
                    if (!item.isUrlMatch(url)) continue;
                    if (item.isExpired()) continue;
                    if (!TextUtils.equals(item.version, version)) continue;
                    if (!TextUtils.equals(item.name, name)) continue;

                    // 如果匹配到 Full 策略，直接返回
                    if (item.matchStrategy == CacheEntry.URL_MATCH_FULL) {
                        // An entry using URL_MATCH_FULL ends the scan at once; returning here
                        // still releases the read lock through the finally block.
                        return item;
                    }

                    // 保存第一个匹配项作为后备
                    if (bestMatch == null) {
                        // Otherwise the first candidate in iteration order, the least recently
                        // accessed match, is kept; plain iteration is not an access, so returning
                        // an entry does not move it in the eviction order.
                        bestMatch = item;
                    }
                }
            } catch (Exception e2) {
                Log.e(TAG, "Error querying cache for URL: " + url, e2);
                return null;
            } finally {
                cacheLock.readLock().unlock();
            }

            return bestMatch;
        }
    }

    /**
     * Removes every live entry with this name from memory under the write lock, then posts the
     * matching database delete.
     */
    public static void removeByName(String name) {
        if (!isEnabled()) {
            return;
        }

        try (TraceEvent e = TraceEvent.scoped("PageSnapshotCache.removeByName")) {
            if (TextUtils.isEmpty(name)) {
                return;
            }

            cacheLock.writeLock().lock();
            try {
                List<String> toRemoveKeys = new ArrayList<>();

                // 内存缓存
                for (Map.Entry<String, SoftReference<CacheEntry>> entry : memoryCache.entrySet()) {
                    String key = entry.getKey();
                    SoftReference<CacheEntry> ref = entry.getValue();
                    CacheEntry cacheEntry = (ref != null) ? ref.get() : null;

                    if (TextUtils.isEmpty(key) || cacheEntry == null) {
                        continue;
                    }

                    if (TextUtils.equals(cacheEntry.name, name)) {
                        toRemoveKeys.add(key);
                    }
                }

                // 执行移除操作
                for (String key : toRemoveKeys) {
                    memoryCache.remove(key);
                }

                // 删除数据库
                // Posted whenever dbHelper is set, so persisted rows whose soft reference was
                // already collected or evicted are removed as well.
                if (dbHelper != null) {
                    TaskRunner.postTask(new Runnable() {
                        @Override
                        public void run() {
                            // name is captured by the task, which runs after this method has
                            // released the lock.
                            dbHelper.deleteByName(name);
                        }
                    });
                }
            } catch (Exception e2) {
                Log.e(TAG, "Error removing cache entries for bundle: " + name, e2);
            } finally {
                cacheLock.writeLock().unlock();
            }
        }
    }

    public static void removeByUrl(String targetUrl) {
        if (!isEnabled()) {
            return;
        }

        try (TraceEvent e = TraceEvent.scoped("PageSnapshotCache.removeByUrl")) {
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }

            cacheLock.writeLock().lock();
            try {
                String targetUrlPath;
                try {
                    Uri targetUri = Uri.parse(targetUrl);
                    targetUrlPath = targetUri.getScheme() + "://" + targetUri.getHost() + targetUri.getPath();
                } catch (Exception e1) {
                    Log.e(TAG, "Error parsing target URL: " + targetUrl, e1);
                    // This early return still releases the write lock through the finally block
                    // below.
                    return;
                }

                // 存储需要删除的key和条目
                List<String> toRemoveKeys = new ArrayList<>();

                // 内存缓存
                for (Map.Entry<String, SoftReference<CacheEntry>> entry : memoryCache.entrySet()) {
                    String key = entry.getKey();
                    SoftReference<CacheEntry> ref = entry.getValue();
                    CacheEntry cacheEntry = (ref != null) ? ref.get() : null;

                    if (TextUtils.isEmpty(key) || cacheEntry == null) {
                        continue;
                    }

                    if (TextUtils.equals(cacheEntry.urlPath, targetUrlPath)) {
                        toRemoveKeys.add(key);
                    }
                }

                // 执行移除操作
                for (String key : toRemoveKeys) {
                    memoryCache.remove(key);
                }

                // 删除数据库
                if (dbHelper != null) {
                    TaskRunner.postTask(() -> {
                        try {
                            dbHelper.deleteByUrlPath(targetUrlPath);
                        } catch (Exception e2) {
                            Log.e(TAG, "Error removing cache entries from database for URL path: " + targetUrlPath, e2);
                        }
                    });
                }
            } catch (Exception e1) {
                Log.e(TAG, "Error removing cache entries for URL: " + targetUrl, e1);
            } finally {
                cacheLock.writeLock().unlock();
            }
        }
    }

    /**
     * Validation and the size check run before locking, so a rejected entry returns false without
     * touching the map.
     */
    public static boolean add(CacheEntry entry, boolean persist) {
        if (!isEnabled()) {
            return false;
        }

        try (TraceEvent e = TraceEvent.scoped("PageSnapshotCache.add")) {
            if (entry == null || !entry.isValid() || TextUtils.isEmpty(entry.urlPath)) {
                return false;
            }
            if (entry.isDataSizeExceeded()) {
                Log.w(TAG, "Cache entry data size exceeds limit, skipping insertion");
                return false;
            }
            cacheLock.writeLock().lock();
            try {
                entry.persisted = persist;

                // An existing entry with the same key is replaced, and this put may evict the
                // least recently accessed entry.
                memoryCache.put(entry.getCacheKey(), new SoftReference<>(entry));

                // 异步更新数据库
                if (persist && dbHelper != null) {
                    // The insert runs later on a TaskRunner thread with the same entry object,
                    // after the lock is released; its failures are only logged, so a true result
                    // does not mean the row was written.
                    TaskRunner.postTask(() -> {
                        try {
                            dbHelper.insertItem(entry);
                        } catch (Exception e1) {
                            Log.e(TAG, "Failed to save cache to database asynchronously", e1);
                        }
                    });
                }

                return true;
            } catch (Exception e1) {
                Log.e(TAG, "Error adding cache entry for URL: " + entry.urlPath, e1);
            } finally {
                cacheLock.writeLock().unlock();
            }

            return false;
        }
    }
}
