/*
 * Time broadcast receiver that ignores the intent's contents and calls onTimeChanged on each
 * TimeListener whose weak reference is still set; cleared entries are skipped but stay in the
 * list.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class BatteryAndTimeInfoManager$3 extends BroadcastReceiver {

    final BatteryAndTimeInfoManager manager;

    BatteryAndTimeInfoManager$3(BatteryAndTimeInfoManager batteryAndTimeInfoManager) {
        manager = batteryAndTimeInfoManager;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        for (WeakReference<BatteryAndTimeInfoManager.TimeListener> reference : manager.timeListeners) {
            BatteryAndTimeInfoManager.TimeListener listener = reference.get();
            if (listener != null) {
                listener.onTimeChanged();
            }
        }
    }
}
