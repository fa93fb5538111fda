package com.alrivik.services.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.EventCenter;

/**
 * Listens, from start (InitBlueToothReceiverTask) until the activity is destroyed, for a Bluetooth
 * device (a headset, a speaker, glasses) connecting to or disconnecting from the phone, and tells
 * the app as N_BLUE_TOOTH_STATE_CHANGED: arg1 is the new state (BluetoothAdapter.STATE_CONNECTED,
 * STATE_DISCONNECTED, ...), obj the device.
 */
public final class BlueToothReceiverHelper {

    private static final BlueToothReceiverHelper INSTANCE = new BlueToothReceiverHelper();

    private BroadcastReceiver receiver;

    private BlueToothReceiverHelper() {
    }

    public static BlueToothReceiverHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent == null || !BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    return;
                }
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.ERROR) {
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                EventCenter.getInstance().sendNotificationWithArgs(NotificationDef.N_BLUE_TOOTH_STATE_CHANGED, state, 0, device);
            }
        };
        try {
            context.getApplicationContext().registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
            receiver = stateReceiver;
        } catch (RuntimeException ignored) {
            // Receivers refused (too many, or the process is going away): nothing is followed.
        }
    }

    public synchronized void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered any more.
        }
        receiver = null;
    }
}
