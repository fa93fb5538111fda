/*
 * Decodes a picked or sample image and opens the result window with it, on whatever thread
 * ThreadManager runs the task. It mirrors BaseShootTabManager.handleShootResult, but with shoot
 * source photo and without preview bounds or shoot time. The decoded bitmap is wrapped in a new
 * cache item, stored in CacheManager's cache and set on the result state, while CACHE_ID names the
 * original path entry. If decoding yields null, nothing is sent.
 */
package com.alrivik.feature.study.main.tab;

import android.graphics.Bitmap;

import messaging.MessageBus;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;

import cameraparams.ConfigKeys;

public final class CaptureResultTask implements Runnable {
    public final BaseShootTabManager owner;
    /**
     * Comes from the sign given to handleCapturedImage: a positive value selects the 700 decode
     * argument, while zero or a negative value selects 3000. TabSwitchObserver passes a
     * non-negative image check result and shootFromSample passes 0.
     */
    public final int index;
    public final CacheEntry2.CacheEntry cacheEntry;
    public final CameraSubTabID subTabId;

    public CaptureResultTask(BaseShootTabManager baseShootTabManager, int i, CacheEntry2.CacheEntry cacheEntry, CameraSubTabID cameraSubTabID) {
        this.owner = baseShootTabManager;
        this.index = i;
        this.cacheEntry = cacheEntry;
        this.subTabId = cameraSubTabID;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        BaseShootTabManager baseShootTabManager = this.owner;
        int i = this.index;
        CacheEntry2.CacheEntry cacheEntry = this.cacheEntry;
        if (i > 0) {
            bitmap = BitmapLoader.decode(cacheEntry.getPath(), 700L);
        } else {
            bitmap = BitmapLoader.decode(cacheEntry.getPath(), 3000L);
        }
        if (bitmap != null) {
            CacheEntry2.BitmapCacheItem bitmapCacheItem = new CacheEntry2.BitmapCacheItem(600000L);
            bitmapCacheItem.setBitmap(bitmap);
            CacheManager.getInstance().getCache().put(bitmapCacheItem);
            CameraResultState resultState = new CameraResultState.ResultConfigProvider()
                    .setCacheItem(bitmapCacheItem).setTabId(this.subTabId).setStatParams(baseShootTabManager.getStatParams());
            Config.ConfigKey<String> modeKey = StudyCameraWindowConfig.qcMode;
            // Same keys as for a button shot but with source photo, and CACHE_ID takes the
            // original entry's id rather than the bitmap item's.
            CameraResultState resultState2 = (CameraResultState.ResultConfigProvider) ((CameraResultState.ResultConfigProvider) resultState.put(modeKey,
                    (String) baseShootTabManager.mCameraViewModel.getConfig().get(modeKey, "normal"))).put(ConfigKeys.SHOOT_SOURCE, "photo").put(ConfigKeys.SUB_ENTRY, "default")
                    .put(ConfigKeys.CACHE_ID, cacheEntry.getId());
            Config.ConfigKey<String> entryKey = ConfigKeys.ENTRY;
            CameraResultState resultState3 = (CameraResultState.ResultConfigProvider) resultState2.put(entryKey,
                    (String) baseShootTabManager.mCameraViewModel.getConfig().get(entryKey, "default"));
            Config.ConfigKey<String> configKey = ConfigKeys.EXTRA;
            CameraResultState resultState4 = (CameraResultState.ResultConfigProvider) resultState3.put(configKey,
                    (String) baseShootTabManager.mCameraViewModel.getConfig().get(configKey, null));
            Config.ConfigKey<String> extraInfoKey = ConfigKeys.EXTRA_INFO;
            CameraResultState.ResultConfigProvider resultConfigProvider = (CameraResultState.ResultConfigProvider) resultState4.put(extraInfoKey,
                    (String) baseShootTabManager.mCameraViewModel.getConfig().get(extraInfoKey, null));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, resultConfigProvider);
        }
    }
}
