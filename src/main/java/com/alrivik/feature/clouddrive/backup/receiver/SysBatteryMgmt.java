/*
 * Keeps one static BatteryState filled from Android's battery-changed broadcasts and announces it
 * as N_POWER_CHANGE through EventCenter. The constructor reads the current sticky broadcast on a
 * background thread to seed the state without notifying. It also gives postTask a second runnable
 * that sends the notification through notifyPowerChange. registerReceiver must be called
 * separately to subscribe SysBatteryReceiver for later broadcasts.
 */
package com.alrivik.feature.clouddrive.backup.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;

import com.uc.util.base.assistant.AssistantLogger;
import com.uc.util.base.thread.ThreadManager;
import com.ucweb.common.util.msg.NotificationDef;

import battery.BatteryState;

import messaging.EventCenter;

public class SysBatteryMgmt {
    /**
     * Static, so every instance writes into and publishes the same object, and getBatteryState
     * returns whatever the last update stored.
     */
    private static BatteryState batteryState = new BatteryState();
    private Context context;
    private SysBatteryReceiver receiver;

    public SysBatteryMgmt(final Context context) {
        this.context = context;
        receiver = new SysBatteryReceiver(this);
        ThreadManager.postTask(ThreadManager.THREAD_BACKGROUND, null, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Intent stickyIntent = null;
                try {
                    // With a null receiver nothing is registered; Android just returns the last
                    // sticky battery intent, or null if there is none, which updateBatteryState
                    // then ignores.
                    stickyIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                } catch (Exception e) {
                    AssistantLogger.logException(e);
                }
                // false keeps the seed read silent; the notification comes from the second
                // runnable.
                updateBatteryState(stickyIntent, false);
            }
        }, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SysBatteryMgmt.notifyPowerChange(SysBatteryMgmt.this);
            }
        }, true, 0L);
    }

    static void notifyPowerChange(SysBatteryMgmt sysBatteryMgmt) {
        sysBatteryMgmt.getClass();
        EventCenter.getInstance().sendNotification(NotificationDef.N_POWER_CHANGE, 0, 0, batteryState);
    }

    @Deprecated
    public static BatteryState getBatteryState() {
        return batteryState;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        try {
            this.context.registerReceiver(this.receiver, intentFilter);
        } catch (Exception e) {
            AssistantLogger.logException(e);
        }
    }

    public void updateBatteryState(Intent intent, boolean notify) {
        // Null intents and any other action return here without touching the state or notifying.
        if (intent == null || !"android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            return;
        }
        BaseBundle extras = intent.getExtras();
        // Missing keys fall back to 0, false or "", so a partial intent overwrites older values
        // with those defaults; with no extras the old values stay, yet a notification is still
        // sent when notify is true.
        if (extras != null) {
            batteryState.health = extras.getInt("health", 0);
            batteryState.present = extras.getBoolean("present", false);
            batteryState.level = extras.getInt("level", 0);
            batteryState.scale = extras.getInt("scale", 0);
            batteryState.plugged = extras.getInt("plugged", 0);
            batteryState.voltage = extras.getInt("voltage", 0);
            batteryState.temperature = extras.getInt("temperature", 0);
            batteryState.technology = extras.getString("technology", "");
            batteryState.status = extras.getInt("status", 0);
        }
        if (notify) {
            EventCenter.getInstance().sendNotification(NotificationDef.N_POWER_CHANGE, 0, 0, batteryState);
        }
    }
}
