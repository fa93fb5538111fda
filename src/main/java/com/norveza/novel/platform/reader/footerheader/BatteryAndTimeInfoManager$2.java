/*
 * Receives battery intents: the level over the scale becomes a percentage, which is stored with
 * the charging flag on the manager and sent to each listener whose weak reference is still set.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class BatteryAndTimeInfoManager$2 extends BroadcastReceiver {

    final BatteryAndTimeInfoManager manager;

    BatteryAndTimeInfoManager$2(BatteryAndTimeInfoManager batteryAndTimeInfoManager) {
        manager = batteryAndTimeInfoManager;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        int level = paramIntent.getIntExtra("level", 0);
        int scale = paramIntent.getIntExtra("scale", 100);
        // Status 2 is BatteryManager's charging value; any other status, or a missing one, counts
        // as not charging.
        boolean charging = paramIntent.getIntExtra("status", -1) == 2;
        manager.charging = charging;
        // Float division: level 45 of scale 100, or 90 of 200, both give 45.0.
        manager.batteryLevel = (float) level / scale * 100.0F;
        for (WeakReference<BatteryAndTimeInfoManager.BatteryListener> reference : manager.batteryListeners) {
            BatteryAndTimeInfoManager.BatteryListener listener = reference.get();
            if (listener != null) {
                listener.onBatteryChanged(manager.batteryLevel, manager.charging);
            }
        }
    }
}
