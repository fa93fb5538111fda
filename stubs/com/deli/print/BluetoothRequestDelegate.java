package com.deli.print;

import android.content.Intent;

import androidx.annotation.NonNull;

import printcallback.ResultCallback;

/**
 * Stand-in for the label printer SDK's hook through which the app asks the user for what the SDK
 * needs before it can scan over Bluetooth: the Bluetooth permissions, and switching Bluetooth on.
 */
public interface BluetoothRequestDelegate {

    void requestPermissions(@NonNull String[] permissions, @NonNull ResultCallback<String[]> resultCallback);

    void requestEnableBluetooth(@NonNull ResultCallback<Intent> callback);
}
