/*
 * Lazily loaded singleton that supplies the texts and display limit for the bookmark merge banner
 * from the CMS key "cms_bookmark_merge_banner_config". The first public call loads the first
 * config entry and registers this object as a listener, and later pushes replace the entry through
 * onMultiDataChanged. Each text getter uses the CMS value when it is present and not empty, and
 * otherwise a resource string. shouldShowMergeBanner compares the configured limit with a display
 * count that the code reads from the "bookmark_merge" key-value space.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import appcontext.AppContextHolder;
import weakref.CollectionUtils;
import fv2.KeyValueStore;
import util.StringUtils2;

public class BookmarkMergeBannerConfig implements MultiDataConfigListener<BookmarkMergeBannerConfigData> {

    /**
     * Volatile because listener callbacks can replace it while getters read it on other threads.
     */
    private volatile BookmarkMergeBannerConfigData mergeBannerConfig;
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);

    private BookmarkMergeBannerConfig() {
    }

    static class InstanceHolder {
        static BookmarkMergeBannerConfig instance = new BookmarkMergeBannerConfig();
    }

    public static BookmarkMergeBannerConfig getInstance() {
        return InstanceHolder.instance;
    }

    private synchronized void ensureConfigLoaded() {
        // compareAndSet guarantees the load and the listener registration happen only once, even
        // though later calls still pass through the lock.
        if (configLoaded.compareAndSet(false, true)) {
            CMSData<BookmarkMergeBannerConfigData> cmsData =
                    CMSService.getInstance().getMultiDataConfig("cms_bookmark_merge_banner_config", BookmarkMergeBannerConfigData.class);
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                mergeBannerConfig = cmsData.getBizDataList().get(0);
            }
            // Registered after the initial read, so later CMS updates reach onMultiDataChanged for
            // the rest of the process.
            CMSService.getInstance().addMultiDataConfigListener("cms_bookmark_merge_banner_config", false, this);
        }
    }

    public boolean shouldShowMergeBanner() {
        ensureConfigLoaded();
        int cmsConfigCount = 2; // 默认2
        // The limit defaults to 2; only a positive displayCount from the CMS overrides it, so a
        // value of 0 or less keeps the default.
        if (mergeBannerConfig != null && mergeBannerConfig.displayCount > 0) {
            cmsConfigCount = mergeBannerConfig.displayCount;
        }
        if (cmsConfigCount <= 0) {
            return true;
        }

        // The display count is read from the "bookmark_merge" space and defaults to 0 when it is
        // absent.
        int displayedCount = KeyValueStore.getIntFromSpace(AppContextHolder.getContext(),
                "bookmark_merge", "display_count", 0);
        BookmarkMerge.logMergeInfo("是否可以展示合并banner cmsConfigCount = " + cmsConfigCount + ", displayedCount = " + displayedCount);
        // With the default limit of 2, a stored count of 1 returns true and a count of 2 returns
        // false.
        return displayedCount < cmsConfigCount;
    }

    public String getCheckTitle() {
        ensureConfigLoaded();
        if (mergeBannerConfig == null || StringUtils2.isEmpty(mergeBannerConfig.checkTitle)) {
            return ResourceHelper.getString(R.string.bookmark_banner_check_text);
        }

        return mergeBannerConfig.checkTitle;
    }

    public String getMergeTitle() {
        ensureConfigLoaded();
        if (mergeBannerConfig == null || StringUtils2.isEmpty(mergeBannerConfig.mergeTitle)) {
            return ResourceHelper.getString(R.string.bookmark_banner_merge_text);
        }

        return mergeBannerConfig.mergeTitle;
    }

    public String getBannerSubtitle() {
        ensureConfigLoaded();
        if (mergeBannerConfig == null || StringUtils2.isEmpty(mergeBannerConfig.bannerSubtitle)) {
            return ResourceHelper.getString(R.string.bookmark_banner_check_local_data_count);
        }

        return mergeBannerConfig.bannerSubtitle;
    }

    public String getBannerTitle() {
        ensureConfigLoaded();
        // When the "can_show_upgrade_logic" flag is set in the same space, the upgrade title takes
        // priority over the normal banner title.
        if (KeyValueStore.getBooleanFromSpace(AppContextHolder.getContext(), "bookmark_merge",
                "can_show_upgrade_logic", false)) {
            if (mergeBannerConfig == null || StringUtils2.isEmpty(mergeBannerConfig.upgradeTitle)) {
                // This fallback is a hard-coded literal, not a resource string like the other
                // defaults.
                return "书签服务升级";
            }

            return mergeBannerConfig.upgradeTitle;
        }

        // 显示一般情况
        if (mergeBannerConfig == null || StringUtils2.isEmpty(mergeBannerConfig.bannerTitle)) {
            return ResourceHelper.getString(R.string.bookmark_banner_check_local_data);
        }

        return mergeBannerConfig.bannerTitle;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<BookmarkMergeBannerConfigData> multiData, boolean fromCache) {
        // Updates that are null or empty are ignored, so the last good entry stays in use.
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            mergeBannerConfig = multiData.getBizDataList().get(0);
        }
    }

}
