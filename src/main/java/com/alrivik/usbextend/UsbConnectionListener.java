package com.alrivik.usbextend;

import android.hardware.usb.UsbDevice;

/** Hears USB storage devices come and go. */
public interface UsbConnectionListener {

    /** A device was attached and opened; {@code manager} reads it. */
    void onConnected(DeviceManager2 manager);

    void onDisconnected(UsbDevice device);
}
