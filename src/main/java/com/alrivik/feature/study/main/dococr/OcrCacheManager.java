package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.scan.model.CropResult;

/**
 * The in-memory cache of word OCR for the current session: recognition results by image and
 * corners ({@link CacheKey}), the uploaded image address of a page, the pre-recognition task still
 * running for a page, the rect an image was recognized with, and the OCR result of an image
 * address (with the rect it was made for).
 */
public final class OcrCacheManager {

    private static final OcrCacheManager INSTANCE = new OcrCacheManager();

    private final Map<CacheKey, CropResult> results = new ConcurrentHashMap<>();
    private final Map<String, String> texts = new ConcurrentHashMap<>();
    private final Map<String, PaperNodeTask> tasks = new ConcurrentHashMap<>();
    private final Map<String, String> rects = new ConcurrentHashMap<>();
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    private OcrCacheManager() {
    }

    public static OcrCacheManager getInstance() {
        return INSTANCE;
    }

    /** An image (its key) with the corners it was cropped at. */
    public static final class CacheKey {
        private final String imageKey;
        private final float[] corners;

        private CacheKey(String imageKey, float[] corners) {
            this.imageKey = imageKey == null ? "" : imageKey;
            this.corners = corners == null ? new float[0] : corners.clone();
        }

        public static CacheKey of(String imageKey, float[] corners) {
            return new CacheKey(imageKey, corners);
        }

        public static CacheKey create(String imageKey, float[] corners) {
            return new CacheKey(imageKey, corners);
        }

        public String getImageKey() {
            return imageKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) o;
            return imageKey.equals(other.imageKey) && Arrays.equals(corners, other.corners);
        }

        @Override
        public int hashCode() {
            return 31 * imageKey.hashCode() + Arrays.hashCode(corners);
        }
    }

    /** The OCR of an image address: the address, the one it came from, the rect and the result. */
    public static final class CacheEntry {
        public String url;
        public String sourceUrl;
        public String rect;
        public Object ocrResult;
    }

    // ---------------------------------------------------------------- results by key

    public void put(CacheKey key, CropResult result) {
        if (key != null && result != null) {
            results.put(key, result);
        }
    }

    public boolean hasCache(CacheKey key) {
        return key != null && results.containsKey(key);
    }

    /** The result cached for the key; null when there is none. */
    public CropResult getCachedResult(CacheKey key) {
        return key == null ? null : results.get(key);
    }

    // ---------------------------------------------------------------- pre-recognition by page

    /** The uploaded image address of a page (by its cache key). */
    public void putText(String cacheKey, String imageUrl) {
        if (!TextUtils.isEmpty(cacheKey) && imageUrl != null) {
            texts.put(cacheKey, imageUrl);
        }
    }

    /** The uploaded image address of a page; "" when none is cached. */
    public String getCachedText(String cacheKey) {
        String text = cacheKey == null ? null : texts.get(cacheKey);
        return text == null ? "" : text;
    }

    /** Keeps the pre-recognition task of a page while it runs. */
    public void register(String cacheKey, PaperNodeTask task) {
        if (!TextUtils.isEmpty(cacheKey) && task != null) {
            tasks.put(cacheKey, task);
        }
    }

    /** The pre-recognition task of a page still running; null when there is none. */
    public PaperNodeTask getTask(String cacheKey) {
        return cacheKey == null ? null : tasks.get(cacheKey);
    }

    /** Forgets the pre-recognition task of a page (once it has ended). */
    public void remove(String cacheKey) {
        if (cacheKey != null) {
            tasks.remove(cacheKey);
        }
    }

    // ---------------------------------------------------------------- results by address

    /** The rect an image (by its id or address) was recognized with. */
    public void putRect(String imageId, String rect) {
        if (!TextUtils.isEmpty(imageId) && rect != null) {
            rects.put(imageId, rect);
        }
    }

    /** The OCR result of an image address, made for a rect. */
    public void saveCache(String imageUrl, String rect, Object ocrResult) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.url = imageUrl;
        entry.sourceUrl = imageUrl;
        entry.rect = rect;
        entry.ocrResult = ocrResult;
        entries.put(imageUrl, entry);
    }

    /**
     * What is cached for an image address: its OCR entry, or only the rect it was recognized with
     * (no address); null when nothing is.
     */
    public CacheEntry getCacheEntry(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        CacheEntry entry = entries.get(imageUrl);
        if (entry != null) {
            return entry;
        }
        String rect = rects.get(imageUrl);
        if (rect == null) {
            return null;
        }
        CacheEntry rectOnly = new CacheEntry();
        rectOnly.sourceUrl = imageUrl;
        rectOnly.rect = rect;
        return rectOnly;
    }

    /** Forgets everything cached. */
    public void clear() {
        results.clear();
        texts.clear();
        tasks.clear();
        rects.clear();
        entries.clear();
    }
}
