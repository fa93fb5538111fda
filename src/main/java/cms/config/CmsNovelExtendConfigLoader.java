/*
 * Loads the CMS config list for one business key on first request, keeps it current through a CMS
 * change listener, and hands out the first entry of the list.
 */
package cms.config;

import androidx.annotation.NonNull;

import com.uc.application.novel.operate.config.CmsNovelExtendOperationConfig;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;

public class CmsNovelExtendConfigLoader implements MultiDataConfigListener<CmsNovelExtendOperationConfig> {

    private boolean loaded = false;
    private volatile List<CmsNovelExtendOperationConfig> configs;
    private String bizKey;

    public CmsNovelExtendConfigLoader(@NonNull String bizKey) {
        this.bizKey = bizKey;
    }

    public CmsNovelExtendOperationConfig getConfig() {
        synchronized (this){
            // Only the first call fetches the data and registers the listener, under the lock, so
            // the listener is added once per loader.
            if(!loaded){
                CMSData<CmsNovelExtendOperationConfig> multiData = CMSService.getInstance().getMultiDataConfig(bizKey, CmsNovelExtendOperationConfig.class);
                // An absent or empty list leaves configs unset, and getConfig then returns null
                // until a non-empty update arrives.
                if (null != multiData && null != multiData.getBizDataList() && !multiData.getBizDataList().isEmpty()) {
                    configs = multiData.getBizDataList();
                }
                CMSService.getInstance().addMultiDataConfigListener(bizKey, true, this);
                loaded = true;
            }
        }
        if (null != configs) {
            return configs.get(0);
        }
        return null;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CmsNovelExtendOperationConfig> cmsMultiData, boolean b) {
        // Empty updates are ignored, so the last non-empty list stays in use.
        if (null != cmsMultiData && null != cmsMultiData.getBizDataList() && !cmsMultiData.getBizDataList().isEmpty()) {
            configs = cmsMultiData.getBizDataList();
        }
    }
}
