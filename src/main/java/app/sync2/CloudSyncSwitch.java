/*
 * Decides whether cloud sync may run for a setting type: the CMS master switch must be on, then
 * the user must be logged in and that type enabled.
 */
package app.sync2;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import cms.CmsConfig;

public class CloudSyncSwitch {

    public static boolean isSyncEnabled(SyncSettingType syncSettingType) {
        if (!isMasterSwitchOn()) {
            // Returning here skips the account and setting lookups while the master switch is off.
            return false;
        }
        boolean isLogin = AccountManager.getInstance().isLogin();
        return isLogin && SyncSettingManager.getInstance().isEnabled(syncSettingType);
    }

    public static boolean isMasterSwitchOn() {
        // An absent CMS value counts as off.
        return CmsConfig.getBoolean("cms_cloud_sync_master_switch", false);
    }
}
