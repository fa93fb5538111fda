/*
 * Settings listener that reacts only to changes of cms_snapshot_keys. It schedules a CommonTask
 * that re-reads the whole setting from Settings through loadSnapshotKeys. The key parsing and load
 * scheduling therefore happen inside that task, not in this callback.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.base.task.CommonTask;

public final class SnapshotSettingsListener implements Settings.IListener {
    public final SnapshotInitializer initializer;

    public SnapshotSettingsListener(SnapshotInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void onSettingChange(String key, Object oldValue, String newValue) {
        SnapshotInitializer initializer = this.initializer;
        if (TextUtils.equals("cms_snapshot_keys", key)) {
            new CommonTask(SnapshotInitializer.TAG, new Runnable() {
                @Override public void run() {
                    com.uc.compass.preheat.SnapshotInitializer.loadSnapshotKeys(initializer);
                }
            }).schedule();
        }
    }
}
