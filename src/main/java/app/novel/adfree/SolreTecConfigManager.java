/*
 * Holds the first entry of the "cms_novel_free_ad_config" CMS data in a lazily created singleton.
 * The first getAdConfig call reads the config and registers this object as a change listener.
 * Later changes replace the cached entry.
 */
package app.novel.adfree;

import com.uc.application.novel.adfree.taobao.cms.NovelSolreTecConfigCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

public class SolreTecConfigManager implements MultiDataConfigListener<NovelSolreTecConfigCmsData> {

    private boolean loaded = false;
    /**
     * volatile so that the unlocked read in getAdConfig sees values written by the listener.
     */
    private volatile NovelSolreTecConfigCmsData adConfig;

    private SolreTecConfigManager() {}

    public NovelSolreTecConfigCmsData getAdConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSMultiData<NovelSolreTecConfigCmsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_novel_free_ad_config", NovelSolreTecConfigCmsData.class);
                if (multiData != null) {
                    if (!CollectionUtils.isEmpty(multiData.getBizDataList())) {
                        this.adConfig = multiData.getBizDataList().get(0);
                    }
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_novel_free_ad_config", false, this);
                // Set even when no data was found, so the read and the listener registration
                // happen only once. A null result then stays null until a change arrives.
                loaded = true;
            }
        }
        return this.adConfig;
    }

    public static SolreTecConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onMultiDataChanged(String aggregationId, CMSMultiData<NovelSolreTecConfigCmsData> multiData, boolean cacheData) {
        if (multiData != null) {
            // An empty or null update keeps the previous config.
            if (!CollectionUtils.isEmpty(multiData.getBizDataList())) {
                this.adConfig = multiData.getBizDataList().get(0);
            }
        }
    }

    private static class InstanceHolder {
        static SolreTecConfigManager instance = new SolreTecConfigManager();
    }
}
