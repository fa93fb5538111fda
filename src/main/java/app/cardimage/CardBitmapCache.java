/*
 * Caches decoded card bitmaps in memory. Each entry is keyed by a file path built from the CMS
 * resource directory plus the cache key without its first ten characters. getBitmap checks the map
 * and, on a miss, decodes from disk on the calling thread. loadBitmapAsync drops any cached copy
 * and decodes on a background thread, then hands the result to the callback. decodeFromDisk stores
 * every successful decode in the map.
 */
package app.cardimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import cmsresource.CmsResourcePaths;

import com.alrivik.feature.integration.integratecard.cms.IntegrateCardCommonCmsData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;

public class CardBitmapCache {
    /**
     * A concurrent map, because background decodes write to it while getBitmap reads. Entries are
     * removed only by loadBitmapAsync.
     */
    private final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

    private Bitmap decodeFromDisk(IntegrateCardCommonCmsData cmsData, boolean isGrag, String cacheKey) {
        if (cmsData == null || TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String cacheDir = CmsResourcePaths.getResourceDir(
            "new_function_card",
            isGrag,
            cmsData.fileUrl,
            ResourceUtil.getCurrentTheme()
        );
        // substring(10) needs at least ten characters. A shorter key throws
        // StringIndexOutOfBoundsException, and a key of exactly ten characters leaves the path
        // ending in the separator.
        String filePath = cacheDir + File.separator + cacheKey.substring(10);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // A failed decode returns null and is not cached, so the next call reads the disk again.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            bitmaps.put(filePath, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmap(IntegrateCardCommonCmsData cmsData, boolean isGrag, String cacheKey) {
        if (cmsData == null || TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String cacheDir = CmsResourcePaths.getResourceDir(
            "new_function_card",
            isGrag,
            cmsData.fileUrl,
            ResourceUtil.getCurrentTheme()
        );
        String filePath = cacheDir + File.separator + cacheKey.substring(10);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(filePath);
        if (bitmap != null) {
            return bitmap;
        }
        // On a miss, the file is decoded on the caller's thread.
        return decodeFromDisk(cmsData, isGrag, cacheKey);
    }

    public void loadBitmapAsync(IntegrateCardCommonCmsData cmsData, boolean isGrag, String cacheKey, ValueCallback<Bitmap> callback) {
        if (cmsData == null || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        String cacheDir = CmsResourcePaths.getResourceDir(
            "new_function_card",
            isGrag,
            cmsData.fileUrl,
            ResourceUtil.getCurrentTheme()
        );
        String filePath = cacheDir + File.separator + cacheKey.substring(10);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Drop the cached copy so the file is decoded again
        bitmaps.remove(filePath);
        // The callback runs on the worker thread and gets null if decoding fails. It is never
        // called when the checks above return early.
        ThreadManager.execute(() -> {
            Bitmap bitmap = decodeFromDisk(cmsData, isGrag, cacheKey);
            if (callback != null) {
                callback.onReceiveValue(bitmap);
            }
        });
    }
}
