/*
 * Listens for CMS multi-data changes to the single title blacklist key. When the flag is false and
 * the owning manager reports no multi config, it posts the manager's block-config refresh through
 * ThreadManager.
 */
package app.cloudconfig;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

class TitleBlacklistListener implements MultiDataConfigListener<BaseCMSBizData> {
    final CloudSaveEntryManager owner;

    TitleBlacklistListener(CloudSaveEntryManager cloudSaveEntryManager) {
        this.owner = cloudSaveEntryManager;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String key, CMSMultiData<BaseCMSBizData> data, boolean flag) {
        // All three conditions must hold, so while a multi config is present this listener never
        // triggers a refresh.
        if (StringUtils2.equals(key, "ucv_cloud_saveto_title_blacklist") && !flag && !CloudSaveEntryManager.hasMultiConfig(this.owner)) {
            CloudSaveEntryManager cloudSaveEntryManager = this.owner;
            // The refresh is queued on ThreadManager and does not run inside the callback.
            ThreadManager.post(() -> CloudSaveEntryManager.onBlockConfigChanged(cloudSaveEntryManager), null, -2);
        }
    }
}
