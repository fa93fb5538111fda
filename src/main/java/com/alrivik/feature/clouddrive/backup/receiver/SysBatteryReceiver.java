package com.alrivik.feature.clouddrive.backup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands each battery-changed broadcast to its {@link SysBatteryMgmt}, which then notifies. */
public class SysBatteryReceiver extends BroadcastReceiver {
    private final SysBatteryMgmt mgmt;

    public SysBatteryReceiver(SysBatteryMgmt mgmt) {
        this.mgmt = mgmt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mgmt.updateBatteryState(intent, true);
    }
}
