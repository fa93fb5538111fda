/*
 * Reacts to setting changes only for the key "cps_ss_cfg", passing the third argument string to
 * PageSnapshotCacheSettings.updateConfig. All other keys are ignored.
 */
package com.uc.compass.cache;

import com.uc.compass.base.Settings;

public final class PageSnapshotSettingsListener implements Settings.IListener {
    public final void onSettingChange(String str, Object obj, String str2) {
        int defaultEnabled = PageSnapshotCacheSettings.DEFAULT_ENABLED;
        if ("cps_ss_cfg".equals(str)) {
            PageSnapshotCacheSettings.updateConfig(str2);
        }
    }
}
