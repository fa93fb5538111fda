/*
 * Loads the recent-tools list from the cms_recent_tools_config CMS key on the first getTools call
 * and registers for updates. Later non-empty pushes replace the whole list reference. getTools
 * returns the field itself, an empty ArrayList until CMS delivers data, so each caller holds
 * whichever list was current at its call.
 */
package recent.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.recent.cms.ToolConfigData;

import java.util.ArrayList;
import java.util.List;

import weakref.CollectionUtils;

public class RecentToolsConfig implements MultiDataConfigListener<ToolConfigData> {

    private boolean loaded = false;
    /**
     * volatile because onMultiDataChanged writes it without the lock while getTools reads it after
     * leaving the lock.
     */
    private volatile List<ToolConfigData> tools = new ArrayList<>();

    RecentToolsConfig() {
    }

    public static RecentToolsConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<ToolConfigData> getTools() {
        synchronized (this) {
            if (!loaded) {
                CMSMultiData<ToolConfigData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_recent_tools_config", ToolConfigData.class);
                if (multiDataConfig != null) {
                    if (!CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
                        tools = multiDataConfig.getBizDataList();
                    }
                }
                // Registered even when the first read is empty, so a later push can still fill the
                // list.
                CMSService.getInstance().addMultiDataConfigListener("cms_recent_tools_config", false, this);
                loaded = true;
            }
        }
        return tools;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ToolConfigData> cmsMultiData, boolean b) {
        if (cmsMultiData != null) {
            if (!CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                // Null or empty pushes are skipped, so the previous list stays.
                tools = cmsMultiData.getBizDataList();
            }
        }
    }

    private static class SingletonHolder {
        static RecentToolsConfig INSTANCE = new RecentToolsConfig();
    }
}
