/*
 * Process-wide expiring cache of precache entries, each a string map carrying a precache key,
 * resource id, version and use-once flag. clearItems works only when the bundle-clear setting is
 * on. It removes each entry whose precache key begins with any of the given prefixes, then hands
 * the removed keys to PrecacheClearTask on the UI thread.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.ExpiringCache;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrecacheResourceCache extends ExpiringCache<String, PrecacheResourceCache.PrecacheItem> {
    private static final class Holder {
        private static final PrecacheResourceCache instance = new PrecacheResourceCache();
    }

    public static PrecacheResourceCache getInstance() {
        return Holder.instance;
    }

    public static final String TAG = "PrecacheResourceCache";

    /**
     * 清理指定的预缓存资源
     *
     * @param precacheKeys 预缓存key列表
     */
    public void clearItems(List<String> precacheKeys) {
        if (precacheKeys == null || precacheKeys.isEmpty()) {
            return;
        }

        if (!Settings.getInstance().getBoolean("cms_compass_enable_bundle_clear_precache")) {
            return;
        }

        // Each prefix makes a full pass over the cache map and removes matches through the
        // iterator; entries with no value or no precache key are skipped. Example: prefix bundleA/
        // removes bundleA/x.js but keeps bundleB/y.js. leftItems collects the removed keys, and
        // the set holds each key once.
        Set<String> leftItems = new HashSet<>();
        for (int i = 0; i < precacheKeys.size(); i++) {
            String key = precacheKeys.get(i);
            Iterator<Map.Entry<String, ExpiringValue<PrecacheItem>>> iterator = this.map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ExpiringValue<PrecacheItem>> entry = iterator.next();
                if (entry == null || entry.getValue() == null || entry.getValue().value == null) {
                    continue;
                }

                PrecacheItem value = entry.getValue().value;
                String precacheKey = value.getPrecacheKey();
                if (precacheKey == null) {
                    continue;
                }

                if (precacheKey.startsWith(key)) {
                    iterator.remove();
                    leftItems.add(precacheKey);
                }
            }
        }

        // The clear task is posted only when at least one entry was removed.
        if (!leftItems.isEmpty()) {
            TaskRunner.runOnUiThread(new PrecacheClearTask(leftItems));
        }
    }

    /**
     * Map-backed entry whose accessors read and write fixed string keys, so an entry built from
     * any map exposes whatever values those keys hold.
     */
    static class PrecacheItem extends HashMap<String, String> {
        public PrecacheItem(Map<String, String> m) {
            super(m);
        }


        public String getPrecacheKey() {
            return get("precacheKey");
        }

        public String getResourceId() {
            return get("resourceId");
        }

        public String getVersion() {
            return get("version");
        }

        public void setPrecacheKey(String precacheKey) {
            put("precacheKey", precacheKey);
        }

        public void setResourceId(String resourceId) {
            put("resourceId", resourceId);
        }

        public void setVersion(String version) {
            put("version", version);
        }

        /**
         * True only for the exact string "1"; a missing flag or any other value reads as false.
         */
        public boolean useOnce() {
            return "1".equals(get("useOnce"));
        }
     }
}
