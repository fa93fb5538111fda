package com.alrivik.usbextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import usbmodel.DeviceInfo2;
import usbmodel.ExpandFileInfo;

/** Reads one attached USB mass-storage device: its files, thumbnails and details. */
public abstract class DeviceManager2 {

    protected final Context context;
    protected final UsbDevice usbDevice;

    public DeviceManager2(Context context, UsbDevice usbDevice) {
        this.context = context;
        this.usbDevice = usbDevice;
    }

    public Context getContext() {
        return context;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** Scans the device; the listener hears the files as they are found. */
    public abstract void startScan(ScanListener listener);

    public abstract void stopScan();

    public void cancelScan() {
        stopScan();
    }

    public abstract void closeDevice();

    public abstract DeviceInfo2 getDeviceInfo();

    public abstract ExpandFileInfo getExpandFileInfo(String name);

    public abstract Bitmap getThumbnail(String key);
}
