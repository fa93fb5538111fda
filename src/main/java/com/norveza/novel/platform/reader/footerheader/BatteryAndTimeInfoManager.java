/*
 * Keeps one app-wide set of battery and clock listeners and feeds them from two broadcast
 * receivers. The receivers are registered on the application context when the manager is
 * constructed, so the first getInstance call is what starts listening. Battery broadcasts update
 * the cached charging flag and level, then fan out to every live BatteryListener. Minute ticks fan
 * out to every live TimeListener. Listeners are held through weak references in copy-on-write
 * lists. release undoes registration, empties both lists and clears the singleton holder.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import utils.Singleton;

/**
 * 电池信息，时间信息更新管理
 *
 */

public class BatteryAndTimeInfoManager {
    /**
     * Holder whose create ignores its params and builds a new manager; building one registers both
     * receivers as a side effect.
     */
    private static final Singleton<BatteryAndTimeInfoManager> sInstance =
            new Singleton<BatteryAndTimeInfoManager>() {
                @Override
                protected BatteryAndTimeInfoManager create(
                        Object[] params) {
                    return new BatteryAndTimeInfoManager();
                }
            };

    /**
     * Public so views can add and remove their own entries directly. Dispatch iterates a snapshot,
     * so changes made during a callback do not disturb the loop in progress. Cleared references
     * are skipped but stay in the list until their owner removes them.
     */
    public CopyOnWriteArrayList<WeakReference<BatteryListener>> batteryListeners =
            new CopyOnWriteArrayList<>();

    /**
     * Same weak, copy-on-write scheme as the battery list; NovelTimeView adds itself on attach and
     * removes itself on detach.
     */
    public CopyOnWriteArrayList<WeakReference<TimeListener>> timeListeners =
            new CopyOnWriteArrayList<>();
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver timeReceiver;

    /**
     * Last values seen from a battery broadcast; each new broadcast overwrites them before
     * listeners are called.
     */
    boolean charging;
    float batteryLevel;

    public static BatteryAndTimeInfoManager getInstance() {
        return sInstance.get();
    }

    /**
     * Unregisters both receivers from the application context, drops all listener entries and
     * clears the singleton holder.
     */
    public void release() {
        AppContextHolder.getAppContext().unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        AppContextHolder.getAppContext().unregisterReceiver(timeReceiver);
        timeReceiver = null;
        batteryListeners.clear();
        timeListeners.clear();
        sInstance.clear();
    }

    /**
     * The receiver fields are always null at this point, so both receivers are created and
     * registered on every construction.
     */
    private BatteryAndTimeInfoManager() {
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // Scale and level default to -1 when the extra is missing.
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        // Only the charging status counts; full, discharging and any other status
                        // give false.
                        charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) ==
                                BatteryManager.BATTERY_STATUS_CHARGING;
                        // Level as a fraction of scale: level 45 with scale 100 gives 0.45.
                        batteryLevel = level * 1.0f / scale;
                        for (WeakReference<BatteryListener> batteryListener : batteryListeners) {
                            BatteryListener listener = batteryListener.get();
                            if (listener != null) {
                                listener.onBatteryChanged(batteryLevel, charging);
                            }
                        }
                    }
                }
            };

            IntentFilter filterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            AppContextHolder.getAppContext().registerReceiver(batteryReceiver, filterBattery);
        }

        if (timeReceiver == null) {
            timeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The system sends this action once a minute, and only to receivers registered
                    // at runtime like this one.
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        for (WeakReference<TimeListener> timeListener : timeListeners) {
                            TimeListener listener = timeListener.get();
                            if (listener != null) {
                                listener.onTimeChanged();
                            }
                        }
                    }
                }
            };
            IntentFilter filterTime = new IntentFilter(Intent.ACTION_TIME_TICK);
            AppContextHolder.getAppContext().registerReceiver(timeReceiver, filterTime);
        }
    }

    /**
     * Receives the level as a fraction of scale (for example 0.45) together with the charging
     * flag.
     */
    public interface BatteryListener {
        void onBatteryChanged(float batteryLevel, boolean charging);
    }

    /**
     * Called on each minute tick, with no time value passed; the listener reads the clock itself.
     */
    public interface TimeListener {
        void onTimeChanged();
    }

}
