package com.alrivik.feature.video.cloud.playguide;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The play guides of cloud videos from the cloud config: the guide shown to SVIP users and the
 * one shown to the others. Loaded on first use and again on {@link #load()}.
 */
public final class VelteFenGuideRepository {

    public static final String CMS_KEY_GUIDE = "video_cloud_play_guide_config";
    public static final String CMS_KEY_SVIP_GUIDE = "video_cloud_play_svip_guide_config";

    private static final VelteFenGuideRepository INSTANCE = new VelteFenGuideRepository();

    private VelteFenGuideData.GuideItem guideItem;
    private VelteFenGuideData.GuideItem svipGuideItem;
    private boolean loaded;

    private VelteFenGuideRepository() {
    }

    public static VelteFenGuideRepository getInstance() {
        return INSTANCE;
    }

    /** Reads the guides from the cloud config. */
    public synchronized void load() {
        guideItem = firstItem(CMS_KEY_GUIDE);
        svipGuideItem = firstItem(CMS_KEY_SVIP_GUIDE);
        loaded = true;
    }

    private static VelteFenGuideData.GuideItem firstItem(String key) {
        CMSData<VelteFenGuideData.GuideItem> data = CMSService.getInstance()
                .getMultiDataConfig(key, VelteFenGuideData.GuideItem.class);
        List<VelteFenGuideData.GuideItem> items = data != null ? data.getBizDataList() : null;
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /** The SVIP guide or the normal one; null when none is configured. */
    public synchronized VelteFenGuideData.GuideItem getGuideItem(boolean svip) {
        ensureLoaded();
        return svip ? svipGuideItem : guideItem;
    }

    /** Same as {@link #getGuideItem(boolean)}. */
    public VelteFenGuideData.GuideItem getGuideData(boolean svip) {
        return getGuideItem(svip);
    }
}
