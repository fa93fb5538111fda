/*
 * Supplies watermark settings from the CMS entry "cms_water_mark_config", keeping the first item
 * of its data list in a static cache. Every public getter goes through loadConfig. On its first
 * call, loadConfig registers a change listener; it then returns the cache, filling it from
 * CMSService or a default object when empty. The listener overwrites the cache on every change and
 * clears all watermarks when the change is a recall or leaves no enabled config.
 */
package app.watermark;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.watermark.WaterMarkCmsConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class WaterMarkCmsUtils {

    private static WaterMarkCmsConfig config;

    private static final MultiDataConfigListener<WaterMarkCmsConfig> configListener =
            new MultiDataConfigListener<WaterMarkCmsConfig>() {
                @Override
                public void onMultiDataChanged(String key, CMSMultiData<WaterMarkCmsConfig> cmsMultiData, boolean isRecall) {
                    // Only the first list item is used, and an empty or missing list yields null.
                    WaterMarkCmsConfig cmsConfig = null;
                    if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                        cmsConfig = cmsMultiData.getBizDataList().get(0);
                    }
                    // Storing null here makes the next loadConfig call fetch again rather than
                    // reuse stale data.
                    setConfig(cmsConfig);
                    if (isRecall || cmsConfig == null || !cmsConfig.isEnable()) {
                        ULog.i("WaterMarkCmsUtils", "WaterMark CMS changed: disable watermark immediately, isRecall=" + isRecall);
                        WaterMarkManager.clearAll();
                    }
                }
            };

    static void setConfig(WaterMarkCmsConfig waterMarkCmsConfig) {
        config = waterMarkCmsConfig;
    }

    public static float getAlpha() {
        return loadConfig().getValidAlpha();
    }

    /**
     * compareAndSet lets exactly one caller register the listener, even when several threads call
     * a getter at once.
     */
    private static final AtomicBoolean configLoaded = new AtomicBoolean(false);

    private static WaterMarkCmsConfig loadConfig() {
        if (configLoaded.compareAndSet(false, true)) {
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_water_mark_config", WaterMarkCmsConfig.class, false, configListener);
            ULog.i("WaterMarkCmsUtils", "WaterMark CMS config listener registered");
        }
        // Once filled by a fetch or the listener, the cache is returned without asking CMSService
        // again.
        if (config != null) {
            return config;
        }
        CMSData<WaterMarkCmsConfig> cmsMultiData = CMSService.getInstance().getMultiDataConfig(
                "cms_water_mark_config", WaterMarkCmsConfig.class
        );
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
        // The default object guarantees a non-null return, so getters never need a null check.
        if (config == null) {
            config = new WaterMarkCmsConfig();
        }
        return config;
    }

    public static long getRequestMaxDelayMs() {
        return loadConfig().getValidRequestMaxDelayMs();
    }

    public static boolean isEnabled() {
        return loadConfig().isEnable();
    }
}
