package com.alrivik.usbextend;

import android.util.Log;

/** Log of the USB storage features, under one tag. */
public final class UsbLog {

    public static final String TAG = "UsbExtend";

    private UsbLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message == null ? "null" : message);
    }
}
