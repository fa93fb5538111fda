/*
 * Looks up a cache id in the shared cache manager and returns a bitmap for it, either the bitmap
 * held in memory or one decoded from the entry's file path, scaled to a given side.
 * loadScaledBitmap supplies that side from a remote config value that is read once and kept in a
 * static field, with a different key on 64-bit and 32-bit devices. A missing entry or an
 * unsupported entry kind gives null.
 */
package camera.paper;

import android.graphics.Bitmap;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.SystemUtil;

import logging.Logger2;

public abstract class PaperBitmapLoader {

    // -1 表示尚未读取配置
    private static int scaledShortSide = -1;

    @Deprecated
    public static Bitmap loadScaledBitmap(String cacheId, boolean adjust) {
        return loadBitmapFromCache(cacheId, getScaledShortSide(), adjust);
    }

    @Deprecated
    public static Bitmap loadBitmapFromCache(String cacheId, long side, boolean adjust) {
        Bitmap bitmap = null;
        // A missing entry falls through every branch and returns null without logging.
        CacheEntry2 cacheEntry = CacheManager.getInstance().getCache().getEntry(cacheId);
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            bitmap = BitmapFactoryUtils.decodeScaledBitmap(((CacheEntry2.CacheEntry) cacheEntry).getFilePath(), side, adjust);
        } else if (cacheEntry instanceof CacheEntry2.BitmapCacheItem) {
            // An in-memory bitmap is returned as stored, so side and adjust have no effect on it.
            bitmap = ((CacheEntry2.BitmapCacheItem) cacheEntry).getBitmap();
        } else if (cacheEntry instanceof CacheEntry2.ImageCacheEntry) {
            bitmap = BitmapFactoryUtils.decodeScaledBitmap(((CacheEntry2.ImageCacheEntry) cacheEntry).getFilePath(), side, adjust);
        } else if (cacheEntry != null) {
            Logger2.error("only support bitmap and file cache id");
            PaperTaskLog.logError(PaperTaskLog.logTag, "only support bitmap and file cache id ");
        }
        return bitmap;
    }

    private static int getScaledShortSide() {
        // 只在首次调用时读取 cms 配置，之后使用缓存值
        if (scaledShortSide == -1) {
            if (SystemUtil.is64Bit()) {
                // The default "2000" applies when the key is absent, and the catch also maps a
                // non-numeric value to 2000; for example "1500" is cached as 1500 for all later
                // calls.
                String config = CMSService.getInstance().getParamConfig("camera_paper_default_scale_short_side", "2000");
                try {
                    scaledShortSide = Integer.parseInt(config);
                } catch (Exception e) {
                    scaledShortSide = 2000;
                }
            } else {
                String config = CMSService.getInstance().getParamConfig("camera_paper_scale_short_side_32", "2000");
                try {
                    scaledShortSide = Integer.parseInt(config);
                } catch (Exception e) {
                    scaledShortSide = 2000;
                }
            }
        }
        return scaledShortSide;
    }

}
