/*
 * Lazily created singleton that supplies texts, delays and on/off flags for the freezes and speed
 * prompts of the sniffer bar, read from the cms_sniffer_bar_freezes_speed_config CMS entry with
 * built-in defaults. As in SniffBarConfig, the constructor's ensureLoaded reads the first stored
 * item once and registers for updates, and onMultiDataChanged swaps in the first item of any
 * non-empty update. Three text getters keep the first CMS value they return in a cache field, so
 * later updates do not change those texts.
 */
package app.sniffer.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffBarVideoStyleCmsData;

import util.StringUtils2;
import weakref.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SniffVideoStyleConfig implements MultiDataConfigListener<SniffBarVideoStyleCmsData> {

    private SniffBarVideoStyleCmsData cmsData;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class Holder {
        static SniffVideoStyleConfig instance = new SniffVideoStyleConfig();
    }

    private SniffVideoStyleConfig() {
        ensureLoaded();
    }

    public static SniffVideoStyleConfig getInstance() {
        return SniffVideoStyleConfig.Holder.instance;
    }

    private synchronized void ensureLoaded() {
        // The flag flips before the read, so the load happens at most once, even when it throws.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        CMSData<SniffBarVideoStyleCmsData> bubbleMultiDataCMSData = CMSService.getInstance().getMultiDataConfig(
                "cms_sniffer_bar_freezes_speed_config", SniffBarVideoStyleCmsData.class);
        if (bubbleMultiDataCMSData != null && bubbleMultiDataCMSData.getBizDataList() != null
                && !bubbleMultiDataCMSData.getBizDataList().isEmpty()) {
            cmsData = bubbleMultiDataCMSData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_sniffer_bar_freezes_speed_config", false, this);
    }

    public int getFreezesBannerDismissTime() {
        ensureLoaded();
        if (cmsData != null && cmsData.freezesBannerDismissTime != 0) {
            // Seconds become milliseconds: 4 gives 4000, while 0 or no data gives 5000.
            return cmsData.freezesBannerDismissTime * 1000;
        }
        return 5000;
    }

    public boolean isFreezesBannerFuncEnable() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesBannerFuncEnable)) {
            return "true".equals(cmsData.freezesBannerFuncEnable);
        }
        return false;
    }

    public String getFreezesBannerSubtitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesBannerSubtitle)) {
            return cmsData.freezesBannerSubtitle;
        }
        return "本功能由示例网盘提供服务";
    }

    public String getFreezesBannerTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesBannerTitle)) {
            return cmsData.freezesBannerTitle;
        }
        return "视频存在卡顿？云收藏后视频更流畅";
    }

    /**
     * Unlike the other delay getters, a loaded item with freezesBubbleDelayTime 0 returns 0 ms;
     * only missing data gives 3000.
     */
    public int getFreezesBubbleDelayTime() {
        ensureLoaded();
        if (cmsData == null) {
            return 3000;
        }
        return cmsData.freezesBubbleDelayTime * 1000;
    }

    /**
     * Holds the first non-empty freezesSubtitle returned; once set, CMS updates no longer change
     * the result.
     */
    private String freezesSubtitleCache;

    public String getFreezesSubtitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesSubtitle)) {
            // The cache is filled only while empty, so a new CMS value is ignored, but an empty
            // CMS value still falls back to the default text.
            if (StringUtils2.isEmpty(freezesSubtitleCache)) {
                freezesSubtitleCache = cmsData.freezesSubtitle;
            }
            return freezesSubtitleCache;
        }
        return "开启云收藏，视频播放更便捷";
    }

    /**
     * Same first-value cache as freezesSubtitleCache, for getFreezesTitle.
     */
    private String freezesTitleCache;

    public String getFreezesTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesTitle)) {
            if (StringUtils2.isEmpty(freezesTitleCache)) {
                freezesTitleCache = cmsData.freezesTitle;
            }
            return freezesTitleCache;
        }
        return "资源加载太慢";
    }

    public boolean isFreezesFuncEnable() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.freezesFuncEnable)) {
            return "true".equals(cmsData.freezesFuncEnable);
        }
        return false;
    }

    public int getSpeedDelayTime() {
        ensureLoaded();
        if (cmsData == null) {
            return 3000;
        }
        // Same rule as getFreezesBubbleDelayTime: a loaded 0 gives 0 and only missing data gives
        // 3000.
        return cmsData.speedDelayTime * 1000;
    }

    public boolean isSpeedFuncEnable() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.speedFuncEnable)) {
            return "true".equals(cmsData.speedFuncEnable);
        }
        return false;
    }

    /**
     * Caches the format pattern, not the formatted text, so each call still formats the current
     * speed.
     */
    private String speedSubtitleCache;

    public String getSpeedSubtitle(String speed) {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.speedSubtitle)) {
            if (StringUtils2.isEmpty(speedSubtitleCache)) {
                speedSubtitleCache = cmsData.speedSubtitle;
            }
            // For example a pattern "about %s" with speed "2x" gives "about 2x".
            return String.format(speedSubtitleCache, speed);
        }
        return "开启云收藏预计 " + speed;
    }

    public String getSpeedTitle() {
        ensureLoaded();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.speedTitle)) {
            return cmsData.speedTitle;
        }
        return "视频正在播放";
    }

    public int getStartRecordFreezesTime() {
        ensureLoaded();
        if (cmsData != null && cmsData.startRecordFreezesTime != 0) {
            // Zero in CMS is treated as unset and gives the 3000 ms default; otherwise seconds
            // times 1000.
            return cmsData.startRecordFreezesTime * 1000;
        }
        return 3000;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SniffBarVideoStyleCmsData> cmsMultiData, boolean b) {
        // A null or empty update keeps the current item, and cached texts stay as they are.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
