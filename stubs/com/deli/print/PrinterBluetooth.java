package com.deli.print;

/**
 * Stand-in for the label printer SDK's Bluetooth set-up: it keeps the app's request delegate, which
 * BlueToothPermissionRequestHelper uses.
 */
public final class PrinterBluetooth {
    private static volatile BluetoothRequestDelegate requestDelegate;

    private PrinterBluetooth() {
    }

    public static void setRequestDelegate(BluetoothRequestDelegate delegate) {
        requestDelegate = delegate;
    }

    public static BluetoothRequestDelegate getRequestDelegate() {
        return requestDelegate;
    }
}
