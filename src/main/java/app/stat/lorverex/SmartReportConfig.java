/*
 * Singleton holding a reporting switch and a data retention period in days, both kept in static
 * fields. getKeepDays and isSwitchOn call init lazily; init restores both values from
 * KeyValueStore and subscribes to a CMS key. Each push goes to applyConfig, which takes the first
 * bizData entry and persists both values. getUserConditionModel delegates to
 * UserConditionSelector.
 */
package app.stat.lorverex;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.lorverex.model.SmartConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import weakref.CollectionUtils;
import fv2.KeyValueStore;

public class SmartReportConfig {

    /**
     * 数据保留天数
     */
    private static int keepDays = 7;
    private static boolean switchOn = true;
    /**
     * Static, so init does its work once per process whichever instance calls it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static SmartReportConfig getInstance() {
        return SmartReportConfig.InstanceHolder.getInstance();
    }
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }

        switchOn = KeyValueStore.getBoolean("cms_lorverex_smart_switch", true);
        keepDays = KeyValueStore.getInt("cms_lorverex_smart_db_data_keep_days", 7);

        CMSService.getInstance().addDataConfigListener("cms_lorverex_smart_config", false, new DataConfigListener<SmartConfig>() {
            @Override
            public void onDataChanged(String key, CMSData<SmartConfig> cmsData, boolean isNoChanged) {
                applyConfig(SmartReportConfig.this, cmsData);
            }
        });
    }

    static void applyConfig(SmartReportConfig sm, CMSData<SmartConfig> cmsData) {
        try {
            // Empty pushes keep the current values; keepDays is stored as received, including zero
            // or negative numbers.
            if (cmsData == null || CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                return;
            }
            switchOn = cmsData.getBizDataList().get(0).isSwitchOn;
            keepDays = cmsData.getBizDataList().get(0).keepDays;

            KeyValueStore.putBoolean("cms_lorverex_smart_switch", switchOn);
            KeyValueStore.putInt("cms_lorverex_smart_db_data_keep_days", keepDays);

        } catch (Exception ignore) {}
    }


    public int getKeepDays() {
        init();
        return keepDays;
    }

    public boolean isSwitchOn() {
        init();
        return switchOn;
    }

    public String getUserConditionModel() {
        return UserConditionSelector.InstanceHolder.getInstance().getModelName();
    }

    /**
     * Class initialization creates INSTANCE on the first getInstance call, so every caller shares
     * one object.
     */
    private static class InstanceHolder {
        private static final SmartReportConfig INSTANCE = new SmartReportConfig();

        static SmartReportConfig getInstance() {
            return INSTANCE;
        }
    }
}
