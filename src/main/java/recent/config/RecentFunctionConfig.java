/*
 * Holds one process-wide CMS configuration for the recent-functions feature, read from the
 * cms_recent_function_config key. The first call to getConfig or getImagePackPath loads the first
 * item of the CMS list and its image pack path, then registers this object for updates. Later
 * non-empty pushes replace both values and notify the single registered ConfigChangeListener.
 * Until CMS delivers a non-empty list, both getters return null.
 */
package recent.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;

import weakref.CollectionUtils;

public class RecentFunctionConfig implements MultiDataConfigListener<RecentConfigCmsData> {

    /**
     * Guarded by this object's lock and set once, so loading and listener registration happen only
     * on the first getter call.
     */
    private boolean loaded = false;
    private RecentConfigCmsData config = null;
    private String imagePackPath;
    /**
     * Only one listener is held; setListener replaces it, and null removes it.
     */
    private ConfigChangeListener listener;

    RecentFunctionConfig(RecentConfigOwner owner) {
    }

    /**
     * INSTANCE is created when SingletonHolder is first touched, which is the first getInstance
     * call.
     */
    public static RecentFunctionConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        if (!loaded) {
            CMSMultiData<RecentConfigCmsData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_recent_function_config", RecentConfigCmsData.class);
            if (multiDataConfig != null) {
                if (!CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
                    // Only the first list entry is kept; any further entries are ignored.
                    config = multiDataConfig.getBizDataList().get(0);
                    imagePackPath = multiDataConfig.getImagePackSavePath();
                }
            }
            // Registered even when the initial read was empty, so a later push can still fill the
            // config.
            CMSService.getInstance().addMultiDataConfigListener("cms_recent_function_config", false, this);
            loaded = true;
        }
    }

    public synchronized RecentConfigCmsData getConfig() {
        loadConfig();
        return config;
    }

    public synchronized String getImagePackPath() {
        loadConfig();
        return imagePackPath;
    }

    public void setListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Pushes with a null or empty list are ignored, so the previous config stays. The fields are
     * written under the lock that loadConfig takes.
     */
    @Override
    public void onMultiDataChanged(String s, CMSMultiData<RecentConfigCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null) {
            if (!CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                synchronized (this) {
                    config = cmsMultiData.getBizDataList().get(0);
                    imagePackPath = cmsMultiData.getImagePackSavePath();
                }
                // Read once into a local so a concurrent setListener cannot clear it between the
                // check and the call, and called after the lock is released.
                ConfigChangeListener current = listener;
                if (current != null) {
                    current.onCmsDataChanged();
                }
            }
        }
    }

    public static interface ConfigChangeListener {
        void onCmsDataChanged();
    }

    private static class SingletonHolder {
        static RecentFunctionConfig INSTANCE = new RecentFunctionConfig(null);
    }

    /**
     * Marker type of the constructor's parameter; SingletonHolder passes null.
     */
    static final class RecentConfigOwner {
    }
}
