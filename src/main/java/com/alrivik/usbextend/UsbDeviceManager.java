package com.alrivik.usbextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import usbdata.ImportedFile;
import usbdata.UsbDeviceInfo;

/** Reads one attached MTP device (a phone or a camera): its files, thumbnails and imports. */
public abstract class UsbDeviceManager {

    protected final Context context;
    protected final UsbDevice device;

    public UsbDeviceManager(Context context, UsbDevice device) {
        this.context = context;
        this.device = device;
    }

    public abstract void startScan(ScanListener listener);

    public abstract void cancelScan();

    public abstract void closeDevice();

    public abstract UsbDeviceInfo getDeviceInfo();

    /** Copies the file at {@code filePath} off the device. */
    public abstract ImportedFile importFile(String filePath);

    public abstract Bitmap getThumbnail(String filePath);
}
