/*
 * Keeps CMS data items per business id in memory, backed by per-id files that CMSFileStore
 * manages. memoryCache holds the item lists, valueCache holds the "value" string taken from each
 * id's best item, hardcodeCache holds items parsed from bundled assets, and emptyIds records ids
 * whose file turned out missing or empty. preload fills memoryCache once, first from the combined
 * JSON that CMSFileStore.readAllJson returns and then from per-id .cms files, and afterwards hands
 * best items to ConfigNotifier listeners on a background task. prepareData takes newly received
 * items and either copies bundled resources (update) or schedules downloads for items not yet
 * ready; a CMSBatchCallback merges results into memoryCache before the list is persisted. Reads go
 * through loadCache, which tries memory first and then the id's file.
 */
package com.uc.sdk.cms.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.model.CMSItemHelper;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.ut.UtMetricsHolder;
import com.uc.sdk.cms.ut.UtReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.context.ApplicationContextHolder;
import cmscallback.CMSBatchCallback;
import cmscallback.CMSDataCallback;
import app.cms3.CMSCacheCleaner;
import app.cms3.FileUtils;
import app.cms3.PrefsUtils;
import app.cms3.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CMSDataCacheManager {
    /**
     * Id to item list; putCache never stores a null or empty list here, and getCacheMap hands this
     * live map to callers.
     */
    final ConcurrentHashMap<String, List<CMSDataItem>> memoryCache;
    /**
     * Filled lazily by getStringValue; updateCache, removeCache and checkExpired drop an id's
     * entry so the next read recomputes it.
     */
    private final ConcurrentHashMap<String/* id */, String/* data value */> valueCache;
    /**
     * Filled only by loadHardcodeItems and never cleared, not even by clearAll.
     */
    private final ConcurrentHashMap<String/* id */, List<CMSDataItem>/* data value */> hardcodeCache;
    /**
     * Consulted by loadCache only after preload has started, so ids known to have no file skip
     * repeated disk reads.
     */
    private final Set<String/* id */> emptyIds;
    /**
     * Set at the start of preload so a second call returns at once, even if the first one failed
     * partway.
     */
    private boolean preloaded;
    /**
     * Null until the first expired item is seen, then holds the cms_delete_resource_on_expire
     * switch for the life of the instance.
     */
    private Boolean deleteOnExpire = null;

    /**
     * Ignores an empty key or a null or empty list, so memoryCache never holds an empty list.
     */
    private void putCache(String key, List<CMSDataItem> cmsDataItems, boolean preload) {
        if (StringUtils2.isNotEmpty(key) && cmsDataItems != null && !cmsDataItems.isEmpty()) {
            // With preload set, an existing list whose first item is a hardcode resource wins;
            // disk data read during preload cannot replace it, while non-preload writes always
            // replace.
            if (preload && memoryCache.get(key) != null) {
                List<CMSDataItem> originalItems = memoryCache.get(key);
                if (originalItems != null && !originalItems.isEmpty() && originalItems.get(0).isHardcodeResource) {
                    return;
                }
            }
            memoryCache.put(key, cmsDataItems);
        }
    }

    /**
     * Synchronized so the lazy read of deleteOnExpire happens once; any exception from the config
     * lookup or the deletion is logged and swallowed.
     */
    private synchronized void deleteIfExpired(String id, CMSDataItem dataItem) {
        //数据已过期并且cms_delete_resource_on_expire开启时，删除关联资源
        if (CMSItemHelper.isExpired(dataItem)) {
            try {
                Boolean isDelete = deleteOnExpire;
                if (isDelete == null) {
                    String switchValue = CMSService.getInstance().getParamConfig("cms_delete_resource_on_expire", "");
                    if (StringUtils2.isNotEmpty(switchValue)) {
                        // Only the value "1" turns deletion on; any other non-empty value, or an
                        // empty one, turns it off.
                        isDelete = StringUtils2.isEqual(switchValue, "1");
                    } else {
                        isDelete = false;
                    }
                    deleteOnExpire = isDelete;
                }

                if (isDelete) {
                    String dataId = dataItem.dataId;
                    CMSResourceManager.SingletonHolder.INSTANCE.deleteResource(id, dataItem);
                }
            } catch (Throwable e) {
                com.uc.sdk.cms.utils.Logger.e("clearExpiredCMSData parse endTime error", e);
            }
        }
    }

    /**
     * JVM class initialization creates the single instance on the first getInstance call.
     */
    static final class SingletonHolder {
        static final CMSDataCacheManager INSTANCE = new CMSDataCacheManager();
    }

    private CMSDataCacheManager() {
        memoryCache = new ConcurrentHashMap<>();
        valueCache = new ConcurrentHashMap<>();
        hardcodeCache = new ConcurrentHashMap<>();
        emptyIds = Collections.synchronizedSet(new HashSet<String>());
        preloaded = false;
    }

    public static CMSDataCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 清除值缓存，并对每个数据项执行deleteIfExpired
     */
    public synchronized void checkExpired(final String id, List<CMSDataItem> cmsDataItems) {
        // An empty id does nothing; otherwise the value cache entry is dropped first, so it is
        // gone even when the list is null, and null entries are skipped.
        if (StringUtils2.isNotEmpty(id)) {
            getInstance().removeValueCache(id);
            if (cmsDataItems == null) {
                return;
            }
            for (CMSDataItem itemBean : cmsDataItems) {
                if (itemBean == null) {
                    continue;
                }
                deleteIfExpired(id, itemBean);
            }
        }
    }

    /**
     * 缓存更新
     */
    public void updateCache(String id, List<CMSDataItem> cmsDataItems) {
        // Order is memory, then value cache, then file; putCache ignores a null or empty list, so
        // then the old memory entry stays while saveItems still receives the list.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        putCache(id, cmsDataItems, false);
        removeValueCache(id);
        CMSFileStore.saveItems(id, cmsDataItems);
    }

    /**
     * 准备资源：update时从内置资源复制，否则下载尚未就绪的资源
     *
     * @return 是否存在需要处理的数据
     */
    public boolean prepareData(final String id, final List<CMSDataItem> cmsDataItems, boolean update, final CMSDataCallback callback) {
        // Returns false when nothing is left to process (empty input, no non-null items, or every
        // item already ready) and true otherwise, including when every asset copy fails.
        boolean ret = true;
        // Captured before any change so the callback and the final persist step can tell whether
        // the id previously held hardcode items.
        final List<CMSDataItem> oldDataItems = memoryCache.get(id);
        if (update) {
            ret = true;
            CMSResourceManager manager = CMSResourceManager.SingletonHolder.INSTANCE;
            //callback
            CMSBatchCallback updateCallback = new CMSBatchCallback() {
                @Override
                public void onResult(String id, List<CMSDataItem> dataItems) {
                    if (dataItems == null || dataItems.isEmpty()) {
                        return;
                    }
                    CMSDataCacheManager.mergeCache(CMSDataCacheManager.this, id, dataItems);
                    callback.onDataChanged(id, dataItems);
                    if (oldDataItems != null && !oldDataItems.isEmpty() && oldDataItems.get(0).isHardcodeResource) {
                        CMSDataCacheManager.saveToFile(CMSDataCacheManager.this, id, cmsDataItems);
                    }
                }
            };

            // onResult returns at once for an empty list, so this only sets the result to false
            // without merging anything.
            if (cmsDataItems == null || cmsDataItems.isEmpty()) {
                updateCallback.onResult(id, cmsDataItems);
                ret = false;
            } else {
                List<CMSDataItem> copiedItems = new ArrayList<>();
                List<CMSDataItem> validItems = new ArrayList<>();
                for (CMSDataItem dataItemBean : cmsDataItems) {
                    if (dataItemBean == null) {
                        continue;
                    }
                    validItems.add(dataItemBean);
                }

                if (validItems.isEmpty()) {
                    // copiedItems is still empty here, so onResult does nothing.
                    updateCallback.onResult(id, copiedItems);
                    ret = false;
                } else {
                    UtMetricsHolder.Provider stat = UtMetricsHolder.PROVIDER;
                    if (validItems.size() > 0) {
                        List<CMSDataItem> success = new ArrayList<>();
                        for (CMSDataItem dataItemBean : validItems) {
                            // Items without imgPack are not copied and so are left out of the
                            // merged result.
                            if (dataItemBean == null || TextUtils.isEmpty(dataItemBean.imgPack)) {
                                continue;
                            }
                            long copyStart = System.currentTimeMillis();
                            String dirName = null;
                            if (TextUtils.isEmpty(dirName)) {
                                dirName = "cms_hardcode_resource";
                            }
                            //从内置资源复制到资源目录
                            String assetPath = dirName + File.separator + id + File.separator + md5(dataItemBean.imgPack).toLowerCase();
                            if (CMSFileStore.copyAsset(assetPath, manager.getResFilePath(id, dataItemBean.dataId, dataItemBean.chkSum))) {
                                stat.get().recordCopyTime(System.currentTimeMillis() - copyStart);
                                success.add(dataItemBean);
                            } else {
                                stat.get().recordCopyFailure(id);
                            }
                        }
                        // Exceptions from the merge, the listener or metrics are swallowed so
                        // recordHardcodeItems below still runs.
                        try {
                            copiedItems.addAll(success);
                            updateCallback.onResult(id, copiedItems);
                            stat.get().recordCopied(id, success);
                        } catch (Exception ignore) {
                        }
                    }
                    // Records every non-null item, whether or not its copy succeeded.
                    stat.get().recordHardcodeItems(id, validItems);
                }
            }
        } else {
            CMSResourceManager manager = CMSResourceManager.SingletonHolder.INSTANCE;
            // Reads the old items when the result arrives rather than reusing the captured ones,
            // because downloads finish later and the cache may have changed by then.
            CMSBatchCallback updateCallback = new CMSBatchCallback() {
                @Override
                public void onResult(String id, List<CMSDataItem> dataItems) {
                    if (dataItems == null || dataItems.isEmpty()) {
                        return;
                    }
                    List<CMSDataItem> oldDataItems = memoryCache.get(id);
                    CMSDataCacheManager.mergeCache(CMSDataCacheManager.this, id, dataItems);
                    callback.onDataChanged(id, dataItems);
                    if (oldDataItems != null && !oldDataItems.isEmpty() && oldDataItems.get(0).isHardcodeResource) {
                        CMSDataCacheManager.saveToFile(CMSDataCacheManager.this, id, cmsDataItems);
                    }
                }
            };

            if (cmsDataItems == null || cmsDataItems.isEmpty()) {
                updateCallback.onResult(id, cmsDataItems);
                ret = false;
            } else {
                List<CMSDataItem> readyItems = new ArrayList<>();
                List<CMSDataItem> needDownload = new ArrayList<>();
                for (CMSDataItem dataItemBean : cmsDataItems) {
                    if (dataItemBean == null) {
                        continue;
                    }
                    // Splits items into those whose resource is already in place and those that
                    // must be fetched.
                    if (manager.isResourceReady(id, dataItemBean)) {
                        readyItems.add(dataItemBean);
                    } else {
                        needDownload.add(dataItemBean);
                    }
                }

                // 如果不存在需下载的数据，直接返回没有需要下载的结果
                if (needDownload.isEmpty()) {
                    updateCallback.onResult(id, readyItems);
                    ret = false;
                } else {
                    // When some items need downloading, the ready items go to DataLoadCallback
                    // together with updateCallback instead of being merged here.
                    DataLoadCallback loadCallback = new DataLoadCallback(manager, readyItems, updateCallback);
                    if (needDownload.size() > 0) {
                        //按首个数据项的优先级决定下载延迟
                        CMSDataItem topItem = needDownload.get(0);
                        boolean isHigh = false;
                        if (topItem != null && topItem.localPriority == 1) {
                            isHigh = true;
                        }
                        boolean fromTrace = topItem != null && topItem.traceId != null && topItem.traceId.contains("bw-traceId-");
                        TaskExecutor.getInstance().postDelayed(manager.createDownloadTask(needDownload, fromTrace, id, loadCallback), isHigh ? 50L : 150L);
                    }

                    // A download report is sent for each queued item as soon as the task is
                    // posted, before it runs.
                    for (CMSDataItem itemBean : needDownload) {
                        UtReporter.getInstance().reportDownload(id, itemBean, null);
                    }
                }
            }
        }

        // Persists the raw input list even while downloads are still pending, unless the id held
        // hardcode items, in which case the callbacks save after a non-empty result.
        boolean ext = true;
        if (oldDataItems != null && !oldDataItems.isEmpty() && oldDataItems.get(0).isHardcodeResource) {
            ext = false;
        }
        if (ext && StringUtils2.isNotEmpty(id)) {
            //内存更新后，更新文件缓存
            CMSFileStore.saveItems(id, cmsDataItems);
        }

        return ret;
    }

    private static String md5(String text) {
        // Empty input or a digest failure gives ""; each byte becomes two lowercase hex digits,
        // with a leading zero below 16, so byte 0x0a appends "0a".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            digest = messageDigest.digest();
        } catch (Exception e) {
            return "";
        }
        if (digest == null || digest.length <= 0) {
            return null;
        }
        try {
            StringBuffer buffer = new StringBuffer(digest.length * 2);
            for (int index = 0; index < digest.length; index++) {
                if ((digest[index] & 0xff) < 16) {
                    buffer.append("0");
                }
                buffer.append(Long.toString(digest[index] & 0xff, 16));
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 清除缓存
     */
    public void clearAll() {
        // Leaves hardcodeCache, the files and the preloaded flag alone; with emptyIds cleared,
        // loadCache reads files again.
        memoryCache.clear();
        valueCache.clear();
        emptyIds.clear();
    }

    /**
     * 清除缓存
     */
    public synchronized void removeCache(String id) {
        // Removes memory, value cache and file for the id, but leaves any emptyIds entry in place.
        if (StringUtils2.isNotEmpty(id)) {
            memoryCache.remove(id);
            removeValueCache(id);
            CMSFileStore.deleteItems(id);
        }
    }

    private void removeValueCache(String id) {
        if (StringUtils2.isNotEmpty(id)) {
            valueCache.remove(id);
        }
    }

    public
    @NonNull
    ConcurrentHashMap<String, List<CMSDataItem>> getCacheMap() {
        // Returns the live map, so caller changes alter the cache directly.
        return memoryCache;
    }

    public ConcurrentHashMap<String, List<CMSDataItem>> getCacheCopy() {
        // Copies only the mappings; the item lists are the same objects as in the cache.
        return new ConcurrentHashMap<>(memoryCache);
    }

    public List<CMSDataItem> getDataItems(String id) {
        // Always returns a new non-null list, empty when neither memory nor the id's file has
        // items.
        List<CMSDataItem> ret = new ArrayList<>();
        List<CMSDataItem> ondisk = loadCache(id);
        if (ondisk != null && !ondisk.isEmpty()) {
            ret.addAll(ondisk);
        }
        return ret;
    }

    public String getStringValue(String id) {
        if (StringUtils2.isEmpty(id)) {
            return null;
        }

        String result = valueCache.get(id);
        // An empty cached string counts as a miss and is recomputed.
        if (StringUtils2.isEmpty(result)) {
            //load data
            List<CMSDataItem> dataItems = getDataItems(id);
            if (dataItems.isEmpty()) {
                return null;
            }

            CMSDataItem bestItem = CMSItemHelper.findBestItem(id, dataItems);
            if (bestItem == null) {
                return null;
            }
            // The value comes from the "value" key of the best item's first JSON object; a null
            // result is not cached.
            if (bestItem.items != null && !bestItem.items.isEmpty()) {
                JSONObject detail = bestItem.items.get(0);
                if (detail != null) {
                    result = detail.getString("value");
                    if (result != null) {
                        valueCache.put(id, result);
                    }
                }
            }
        }

        return result;
    }

    public List<CMSDataItem> loadHardcodeItems(String id) {
        List<CMSDataItem> ret = new ArrayList<>();

        List<CMSDataItem> hardcode = hardcodeCache.get(id);
        // Asset path is cms_hardcode/<id>/data.json; only a non-empty parse is cached, so a
        // missing asset is read again on every call.
        if (hardcode == null || hardcode.isEmpty()) {
            String json = null;
            try {
                String fileName = null;
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "cms_hardcode" + File.separator + id;
                }
                String fullName = fileName + File.separator + "data.json";
                json = FileUtils.readAsset(ApplicationContextHolder.getInstance().getContext(), fullName);
            } catch (Throwable e) {
                com.uc.sdk.cms.utils.Logger.e(e);
            }

            if (!StringUtils2.isEmpty(json)) {
                // Read errors above are logged, but an exception from this parse is not caught
                // here and reaches the caller.
                hardcode = JSON.parseArray(json, CMSDataItem.class);
                if (hardcode != null && !hardcode.isEmpty()) {
                    hardcodeCache.put(id, hardcode);
                }
            }
        }

        if (hardcode != null && !hardcode.isEmpty()) {
            ret.addAll(hardcode);
        }
        return ret;
    }

    public List<CMSDataItem> getCachedItems(String id) {
        return memoryCache.get(id);
    }

    public void preload() {
        if (preloaded) {
            return;
        }

        preloaded = true;

        // Timings for the file read and for the whole preload are reported as "load_cms_file" and
        // "pre_load".
        long allstart = System.currentTimeMillis();

        //预加载本地缓存
        String allContents = "";
        long filestart = System.currentTimeMillis();
        try {
            allContents = CMSFileStore.readAllJson();
        } catch (Throwable e) {
            com.uc.sdk.cms.utils.Logger.e("getAllCMSDataItemsJsonStr", e);
        }
        long spend = System.currentTimeMillis() - filestart;
        UtReporter.getInstance().reportPerformance("load_cms_file", spend, "", filestart);

        // The combined JSON maps each id to an array; each value is re-serialized and parsed as
        // items, and one failure stops the remaining ids.
        if (StringUtils2.isNotEmpty(allContents)) {
            try {
                //内容已缓存，反序列化到内存
                //memoryCache
                JSONObject dataJsonObj = JSON.parseObject(allContents);
                for (Map.Entry<String, Object> entry : dataJsonObj.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String id = entry.getKey();
                    if (StringUtils2.isEmpty(id)) {
                        continue;
                    }
                    Object value = entry.getValue();
                    // preload=true in the putCache call below keeps any hardcode list already
                    // cached for the id.
                    List<CMSDataItem> itemBeans = JSON.parseArray(JSON.toJSONString(value), CMSDataItem.class);
                    putCache(id, itemBeans, true);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        //逐个目录加载.cms文件
        File cmsRoot = new File(CMSFileStore.getRootDir());
        File[] names = cmsRoot.listFiles();
        if (names != null && names.length != 0) {
            for (File idDir : names) {
                if (idDir == null || !idDir.isDirectory()) {
                    continue;
                }
                File[] cmsFiles = idDir.listFiles(new CmsFileFilter());
                if (cmsFiles == null || cmsFiles.length == 0) {
                    continue;
                }
                // The id comes from the first .cms file name, so "banner.cms" yields "banner".
                String id = cmsFiles[0].getName().replace(".cms", "");
                if (StringUtils2.isEmpty(id) || memoryCache.containsKey(id)) {
                    continue;
                }
                loadCache(id);
            }
        }
        spend = System.currentTimeMillis() - allstart;
        UtReporter.getInstance().reportPerformance("pre_load", spend, "", allstart);

        //向已注册的监听者分发数据
        if (ConfigNotifier.SingletonHolder.INSTANCE.hasListeners() && !memoryCache.isEmpty()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Set<String> ids = ConfigNotifier.SingletonHolder.INSTANCE.getKeys();
                    if (ids == null || ids.isEmpty()) {
                        return;
                    }

                    for (String id : ids) {
                        if (StringUtils2.isEmpty(id)) {
                            continue;
                        }
                        List<CMSDataItem> dataItemBeans = memoryCache.get(id);
                        if (dataItemBeans == null || dataItemBeans.isEmpty()) {
                            continue;
                        }
                        // Only the best item per listened id is dispatched; ids without cached
                        // items or without a best item are skipped.
                        CMSDataItem bestItem = CMSItemHelper.findBestItem(id, dataItemBeans);
                        if (bestItem == null) {
                            continue;
                        }
                        ConfigNotifier.SingletonHolder.INSTANCE.dispatchDataIfActive(id, bestItem);
                    }
                }
            });
        }
    }

    /**
     * 查询数据
     *
     * @param id 业务id
     * @return 查询结果
     */
    private List<CMSDataItem> loadCache(String id) {
        // Lookup order is memory, then the emptyIds marker (only after preload), then the id's
        // .cms file.
        List<CMSDataItem> items = memoryCache.get(id);
        if (items != null && !items.isEmpty()) {
            //memory cache hit
            return items;
        } else if (preloaded && emptyIds.contains(id)) {
            return null;
        } else {
            String json = "";
            try {
                String filename = CMSFileStore.getItemDir(id) + File.separator + id + ".cms";
                if (FileUtils.fileExists(filename)) {
                    json = FileUtils.readFile(filename);
                }
            } catch (Throwable e) {
                com.uc.sdk.cms.utils.Logger.e(e);
            }

            // 本地缓存是空，直接返回
            if (StringUtils2.isEmpty(json)) {
                // A missing or empty file marks the id empty; memory is still checked first, so a
                // later putCache for that id takes effect.
                emptyIds.add(id);
                return null;
            }

            try {
                items = JSON.parseArray(json, CMSDataItem.class);
            } catch (Throwable e) {
                // On a parse failure the error is reported, the "last_updated_suminfo" preference
                // is cleared and CMSCacheCleaner runs; items stays unparsed and is still
                // normalized below.
                Logger.e(e);
                HashMap<String, String> ext = new HashMap<>(4);
                ext.put("msg", "parse data:" + e.getMessage());
                UtReporter.getInstance().reportError("src_jsondata", ext);
                PrefsUtils.putString("last_updated_suminfo", "");
                CMSCacheCleaner.clean();
            }

            items = CMSItemHelper.normalizeItems(items);
            // preload=true keeps an existing hardcode list; putCache skips a null or empty result.
            putCache(id, items, true);
            return items;
        }
    }

    public void saveInBackground() {
        // Only the main process writes; the whole map is serialized on an IO thread and written
        // under the CMSFileStore class lock, with errors ignored.
        if (ProcessUtils.isMainProcess(ApplicationContextHolder.getInstance().getContext())) {
            TaskExecutor.getInstance().executeIO(new Runnable() {
                @Override
                public void run() {
                    String json = JSON.toJSONString(memoryCache);
                    try {
                        synchronized (CMSFileStore.class) {
                            FileUtils.writeFile(CMSFileStore.getRootDir() + File.separator + "0b48a05c5516bd9e", json);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
        }
    }

    static void mergeCache(CMSDataCacheManager inst, String id, List<CMSDataItem> dataItemBeans) {
        // With no old items the new list simply replaces the entry.
        List<CMSDataItem> oldDataItems = inst.memoryCache.get(id);
        if (oldDataItems == null || oldDataItems.isEmpty()) {
            inst.putCache(id, dataItemBeans, false);
            return;
        }

        //保持默认值
        CMSDataItem newitem = CMSItemHelper.findDefaultItem(id, dataItemBeans);
        if (newitem == null) {
            CMSDataItem olditem = CMSItemHelper.findDefaultItem(id, oldDataItems);
            if (olditem != null) {
                dataItemBeans.add(olditem);
            }
        }
        inst.putCache(id, dataItemBeans, false);
    }

    static void saveToFile(CMSDataCacheManager inst, String id, List<CMSDataItem> cmsDataItems) {
        // Writes the file only for a non-empty id and leaves memory and the value cache unchanged.
        if (StringUtils2.isNotEmpty(id)) {
            CMSFileStore.saveItems(id, cmsDataItems);
        }
    }
}
