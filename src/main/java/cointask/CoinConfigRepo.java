package cointask;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

/**
 * The switches of the reading coin tasks: whether the tasks are on at all, and whether the
 * bookstore and the bookshelf show them. The tree names no remote resource for them, so no config
 * comes (the tasks stay off) unless one is handed to {@link #onMultiDataChanged}.
 */
public class CoinConfigRepo implements MultiDataConfigListener<CoinConfigRepo.Config> {

    /** One entry of the CMS config. */
    @Keep
    public static class Config {
        public boolean coinSwitch;
        public boolean bookstoreSwitch;
        public boolean shelfSwitch;
    }

    private Config config;

    private CoinConfigRepo() {
    }

    public static CoinConfigRepo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The config; null while none came. */
    public Config getConfig() {
        synchronized (this) {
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
