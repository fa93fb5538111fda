package cointask;

import androidx.annotation.Keep;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

/**
 * The CMS switches of the reading coin tasks (first entry of "cms_novel_coin_task_config"):
 * whether the tasks are on at all, and whether the bookstore and the bookshelf show them.
 */
public class CoinConfigRepo implements MultiDataConfigListener<CoinConfigRepo.Config> {

    public static final String CMS_KEY = "cms_novel_coin_task_config";

    /** One entry of the CMS config. */
    @Keep
    public static class Config {
        public boolean coinSwitch;
        public boolean bookstoreSwitch;
        public boolean shelfSwitch;
    }

    private Config config;
    private boolean loaded;

    private CoinConfigRepo() {
    }

    public static CoinConfigRepo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The config, read from CMS once and then kept up to date; null while none came. */
    public Config getConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSData<Config> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, Config.class);
                if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                    config = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, false, this);
                loaded = true;
            }
            return config;
        }
    }

    /** Whether the coin tasks are on; false while no config came. */
    public boolean isEnabled() {
        Config c = getConfig();
        return c != null && c.coinSwitch;
    }

    /** Whether the bookshelf shows the coin tasks (they must be on too). */
    public boolean isShelfSwitchOn() {
        Config c = getConfig();
        return c != null && c.coinSwitch && c.shelfSwitch;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<Config> multiData, boolean updateFromServer) {
        // An empty update keeps the config there is.
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            synchronized (this) {
                config = multiData.getBizDataList().get(0);
            }
        }
    }

    private static class InstanceHolder {
        static final CoinConfigRepo INSTANCE = new CoinConfigRepo();
    }
}
