/*
 * Looks up vertical search entries by name from one CMS multi-data config, held in a lazily loaded
 * singleton. On first use, loadConfig reads the config's first data item and registers this object
 * for updates. After that, onMultiDataChanged replaces that item, and both query methods read
 * whichever item is current.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class VerticalSearchUrlConfig implements MultiDataConfigListener<VerticalSearchUrlCmsData> {

    /**
     * Volatile, and set only after the read and the listener registration finish, so a load that
     * throws is retried on the next call.
     */
    private volatile boolean loaded = false;
    /**
     * First item of the config's data list; null until a non-empty list is seen.
     */
    private VerticalSearchUrlCmsData verticalSearchData;

    public static VerticalSearchUrlConfig getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<VerticalSearchUrlCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_qk_search_feature_config_v2", VerticalSearchUrlCmsData.class);
            if (cmsData != null) {
                if (cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    verticalSearchData = cmsData.getBizDataList().get(0);
                }
            }
            // Registered once, by the first load that completes, even when no data was found, so
            // later updates still arrive.
            CMSService.getInstance().addMultiDataConfigListener("cms_qk_search_feature_config_v2", true, this);
            loaded = true;
        }
    }

    public List<String> getVerticalSearchNames() {
        loadConfig();
        // A new list on each call; it is empty rather than null when nothing is configured, and an
        // entry with a null name adds null.
        List<String> result = new ArrayList<>();
        if (verticalSearchData != null && verticalSearchData.verticalSearchDataList != null && !verticalSearchData.verticalSearchDataList.isEmpty()) {
            for (VerticalSearchUrlCmsData.VerticalSearchData data : verticalSearchData.verticalSearchDataList) {
                result.add(data.name);
            }
        }
        return result;
    }

    public VerticalSearchUrlCmsData.VerticalSearchData findVerticalSearchData(String name) {
        loadConfig();
        // A null or empty name returns null without scanning the list.
        if (!TextUtils.isEmpty(name)) {
            if (verticalSearchData != null && verticalSearchData.verticalSearchDataList != null && !verticalSearchData.verticalSearchDataList.isEmpty()) {
                for (VerticalSearchUrlCmsData.VerticalSearchData data : verticalSearchData.verticalSearchDataList) {
                    // TextUtils.equals tolerates null entry names; when names repeat, the first
                    // entry in list order wins.
                    if (TextUtils.equals(data.name, name)) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    private VerticalSearchUrlConfig() {}

    private static class SingletonHolder {
        static VerticalSearchUrlConfig instance = new VerticalSearchUrlConfig();
    }

    @Override
    public void onMultiDataChanged(String config, CMSMultiData<VerticalSearchUrlCmsData> data, boolean dataIsFromCache) {
        // A missing or empty list leaves the previous data in place.
        if (data != null) {
            if (data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                verticalSearchData = data.getBizDataList().get(0);
            }
        }
    }
}
