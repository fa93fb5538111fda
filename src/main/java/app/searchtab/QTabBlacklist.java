/*
 * Answers whether a piece of text is on a blacklist held in the "cms_sgi_search_qtab_config" CMS
 * multi-data config. It uses a one-entry default list when the config is missing or has no items.
 * The first call to isBlacklisted reads the config and registers this singleton as a listener for
 * it. After that, onMultiDataChanged replaces the cached config. The field qTabConfig is written
 * both by the first read and by the listener, and every check reads it.
 */
package app.searchtab;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchweb.window.sgi.config.QTabConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import weakref.CollectionUtils;

import util.StringUtils2;

public class QTabBlacklist implements MultiDataConfigListener<QTabConfigData> {

    private QTabConfigData qTabConfig;
    /**
     * Set by getAndSet before the CMS read, so only the first caller reads and registers the
     * listener; later callers go straight to the cached config.
     */
    private final AtomicBoolean blacklistLoaded = new AtomicBoolean(false);

    public static QTabBlacklist getInstance() {
        return QTabBlacklist.SingletonHolder.INSTANCE;
    }

    public boolean isBlacklisted(String text) {
        QTabConfigData data = getQtabConfig();
        List<String> blacklisted;
        // With no config, or an empty item list, the check falls back to a one-entry default list.
        // For example, isBlacklisted("academic") is true before any CMS data arrives.
        if (data == null || CollectionUtils.isEmpty(data.qTabBlackItems)) {
            blacklisted = new ArrayList<>();
            blacklisted.add("academic");
        } else {
            blacklisted = data.qTabBlackItems;
        }
        // Text that StringUtils2 reports as empty is never blacklisted, whatever the list holds.
        if (StringUtils2.isEmpty(text)) {
            return false;
        }
        if (blacklisted == null || blacklisted.isEmpty()) {
            return false;
        }
        // List.contains compares with equals, so the match is exact and case-sensitive: "Academic"
        // does not match "academic".
        return blacklisted.contains(text);
    }

    private QTabConfigData getQtabConfig() {

        // Reads the CMS config once, then keeps it updated through the listener.
        synchronized (this) {
            // Because the flag is set before the read, a first read that returns nothing is not
            // retried here; only a later listener update can fill qTabConfig.
            if (!blacklistLoaded.getAndSet(true)) {
                CMSData<QTabConfigData> cmsConfig = CMSService.getInstance().getMultiDataConfig("cms_sgi_search_qtab_config", QTabConfigData.class);
                if (cmsConfig != null && !CollectionUtils.isEmpty(cmsConfig.getBizDataList())) {
                    // Only the first entry of the business data list is used as the config.
                    qTabConfig = cmsConfig.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_sgi_search_qtab_config", false, this);
            }
        }
        return qTabConfig;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<QTabConfigData> data, boolean isFromCache) {
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            // Takes the first entry of the update; a null or empty update leaves the previous
            // config in place.
            qTabConfig = data.getBizDataList().get(0);
        }
    }

    private QTabBlacklist() {
    }

    private static class SingletonHolder {
        /**
         * Built the first time getInstance touches the holder class, so no instance exists before
         * that call.
         */
        static QTabBlacklist INSTANCE = new QTabBlacklist();
    }
}
