package com.alrivik.brivanix.cache;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of the cache, by id, in memory. An item lives until its lifetime has passed; an image
 * item's file stays under the cache folder while its item lives.
 */
public class CacheStore {

    private final Map<String, CacheEntry2> entries = new LinkedHashMap<>();

    /** The shared cache. */
    public static CacheManager getInstance() {
        return CacheManager.getInstance();
    }

    /**
     * Keeps the item under its id (an id is made when it has none; a bitmap with no file is
     * written to a file; an item with no file but a source file keeps that file), and returns the id.
     */
    public String put(CacheEntry2 entry) {
        if (entry == null) {
            return null;
        }
        String id = entry.cacheId();
        if (entry.bitmap != null && TextUtils.isEmpty(entry.path)) {
            entry.path = CacheEntry2.writeBitmap(entry.bitmap, id);
        } else if (TextUtils.isEmpty(entry.path) && !TextUtils.isEmpty(entry.sourcePath)) {
            entry.path = entry.sourcePath;
        }
        synchronized (entries) {
            evictExpired();
            entries.put(id, entry);
        }
        return id;
    }

    public String add(CacheEntry2 entry) {
        return put(entry);
    }

    public String addEntry(CacheEntry2 entry) {
        return put(entry);
    }

    public String cache(CacheEntry2 entry) {
        return put(entry);
    }

    /** Keeps the item and returns the path of its file. */
    public String save(CacheEntry2 entry) {
        String id = put(entry);
        return id == null ? null : getFilePath(id);
    }

    /** The living item with this id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends CacheEntry2> T get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        synchronized (entries) {
            CacheEntry2 entry = entries.get(id);
            if (entry != null && entry.isExpired()) {
                entries.remove(id);
                deleteFile(entry);
                entry = null;
            }
            return (T) entry;
        }
    }

    public <T extends CacheEntry2> T getEntry(String id) {
        return get(id);
    }

    public <T extends CacheEntry2> T lookup(String id) {
        return get(id);
    }

    public <T extends CacheEntry2> T find(String id) {
        return get(id);
    }

    public <T extends CacheEntry2> T load(String id) {
        return get(id);
    }

    /** The living item with this id, or null. */
    public CacheEntry2 findEntry(String id) {
        return get(id);
    }

    /** The living item whose id, key, path or url is this value, or null. */
    @SuppressWarnings("unchecked")
    public <T extends CacheEntry2> T getByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CacheEntry2 byId = get(key);
        if (byId != null) {
            return (T) byId;
        }
        synchronized (entries) {
            for (CacheEntry2 entry : entries.values()) {
                if (!entry.isExpired() && (key.equals(entry.key) || key.equals(entry.path) || key.equals(entry.url))) {
                    return (T) entry;
                }
            }
        }
        return null;
    }

    /** The local file of the item with this id: its path when the file exists, else null. */
    public String getFilePath(String id) {
        CacheEntry2 entry = get(id);
        if (entry == null || TextUtils.isEmpty(entry.path)) {
            return null;
        }
        return new File(entry.path).exists() ? entry.path : null;
    }

    public String queryFilePath(String id) {
        return getFilePath(id);
    }

    /** Keeps the item when it is not kept yet, and returns the path of its file. */
    public String getFilePath(CacheEntry2 entry) {
        if (entry == null) {
            return null;
        }
        if (TextUtils.isEmpty(entry.id) || get(entry.id) != entry) {
            put(entry);
        }
        return entry.path;
    }

    public String queryFilePath(CacheEntry2 entry) {
        return getFilePath(entry);
    }

    public String load(CacheEntry2 entry) {
        return getFilePath(entry);
    }

    /** Drops the item with this id and returns it, or null. */
    @SuppressWarnings("unchecked")
    public <T extends CacheEntry2> T remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        synchronized (entries) {
            return (T) entries.remove(id);
        }
    }

    private void evictExpired() {
        Iterator<CacheEntry2> it = entries.values().iterator();
        while (it.hasNext()) {
            CacheEntry2 entry = it.next();
            if (entry.isExpired()) {
                it.remove();
                deleteFile(entry);
            }
        }
    }

    /** Deletes the item's file when it lies under the cache folder (files of the user stay). */
    private static void deleteFile(CacheEntry2 entry) {
        if (TextUtils.isEmpty(entry.path)) {
            return;
        }
        File dir = CacheManager.getInstance().getCacheDir();
        File file = new File(entry.path);
        if (dir.equals(file.getParentFile())) {
            file.delete();
        }
    }

    /** An image kept as a file. */
    public static class ImageCacheEntry extends CacheEntry2.ImageCacheEntry {
        public ImageCacheEntry() {
            super();
        }

        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }
    }
}
