/*
 * Listens for CMS multi-data changes to the multi-title blacklist key and, unless the flag is
 * true, posts the owning manager's block-config refresh through ThreadManager.
 */
package app.cloudconfig;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

class TitleMultiBlacklistListener implements MultiDataConfigListener<BaseCMSBizData> {
    final CloudSaveEntryManager owner;

    TitleMultiBlacklistListener(CloudSaveEntryManager cloudSaveEntryManager) {
        this.owner = cloudSaveEntryManager;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String key, CMSMultiData<BaseCMSBizData> data, boolean flag) {
        // This listener checks only the key and the flag, so every matching change with a false
        // flag queues a refresh.
        if (!StringUtils2.equals(key, "ucv_cloud_saveto_title_multi_blacklist") || flag) {
            return;
        }
        CloudSaveEntryManager cloudSaveEntryManager = this.owner;
        ThreadManager.post(() -> CloudSaveEntryManager.onBlockConfigChanged(cloudSaveEntryManager), null, -2);
    }
}
