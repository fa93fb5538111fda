package com.deli.print;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;

import printcallback.ResultCallback;

/**
 * Stand-in for the label printer SDK's helper that gets Bluetooth ready through the app's
 * delegate: it asks for the Bluetooth permissions, then, when Bluetooth is off, for switching it
 * on. The callback hears whether both went through.
 */
public class BlueToothPermissionRequestHelper {
    private final BluetoothRequestDelegate delegate;

    public BlueToothPermissionRequestHelper(BluetoothRequestDelegate delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void requestOpenBluetooth(ResultCallback callback) {
        if (delegate == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        String[] permissions = Build.VERSION.SDK_INT >= 31
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        delegate.requestPermissions(permissions, (granted, refused) -> {
            if (!granted) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                if (callback != null) {
                    callback.onResult(true, null);
                }
                return;
            }
            delegate.requestEnableBluetooth((ok, intent) -> {
                if (callback != null) {
                    callback.onResult(ok, intent);
                }
            });
        });
    }
}
