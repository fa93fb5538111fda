/*
 * Lazily loads the coin reward configuration from the CMS key "cms_novel_coin_reward_config" and
 * keeps it current through a listener. The first getRewardConfig call reads the first entry of the
 * CMS list under the instance lock and registers this object as a listener. Later updates replace
 * the cached value through onMultiDataChanged. isCoinSwitchOn returns false whenever no
 * configuration is held.
 */
package coin;

import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskRewardConfigCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

public class CoinRewardConfigManager implements MultiDataConfigListener<CoinTaskRewardConfigCmsData> {
    /**
     * This field is volatile because onMultiDataChanged writes it without the lock, and
     * getRewardConfig reads it after leaving the lock.
     */
    private volatile CoinTaskRewardConfigCmsData rewardConfig;
    private boolean loaded = false;

    private CoinRewardConfigManager() {
    }

    public static CoinRewardConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CoinTaskRewardConfigCmsData getRewardConfig() {
        synchronized (this) {
            // loaded becomes true even when CMS returned nothing. A missing config is not fetched
            // again, and a value can only arrive later through the listener.
            if (!loaded) {
                final CMSData<CoinTaskRewardConfigCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_novel_coin_reward_config", CoinTaskRewardConfigCmsData.class);
                if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                    rewardConfig = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_novel_coin_reward_config", false, this);
                loaded = true;
            }
        }
        return rewardConfig;
    }

    public boolean isCoinSwitchOn() {
        final CoinTaskRewardConfigCmsData config = getRewardConfig();
        if (config != null) {
            return config.coinSwitch;
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(final String key, final CMSMultiData<CoinTaskRewardConfigCmsData> multiData, final boolean updateFromServer) {
        // A null or empty update leaves the previously held config in place.
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            rewardConfig = multiData.getBizDataList().get(0);
        }
    }

    /**
     * The holder class creates the single instance on the first getInstance call, through class
     * initialization.
     */
    private static class InstanceHolder {
        static CoinRewardConfigManager INSTANCE = new CoinRewardConfigManager();
    }
}
