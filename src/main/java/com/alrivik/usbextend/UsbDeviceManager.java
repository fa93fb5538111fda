package com.alrivik.usbextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import usbdata.ImportedFile;
import usbdata.ScannedFile;
import usbdata.UsbDeviceInfo;

/** Reads one attached MTP device (a phone or a camera): its files, thumbnails and imports. */
public abstract class UsbDeviceManager {

    protected final Context context;
    protected final UsbDevice device;

    /** The files found by the last scan. */
    protected final List<ScannedFile> fileList = new ArrayList<>();

    public UsbDeviceManager(Context context, UsbDevice device) {
        this.context = context;
        this.device = device;
    }

    /** The file of the last scan at this path on the device; null if none. */
    protected ScannedFile findFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        for (ScannedFile file : fileList) {
            if (file != null && filePath.equals(file.getPath())) {
                return file;
            }
        }
        return null;
    }

    public abstract void startScan(ScanListener listener);

    public abstract void cancelScan();

    public abstract void closeDevice();

    public abstract UsbDeviceInfo getDeviceInfo();

    /** Copies the file at {@code filePath} off the device. */
    public abstract ImportedFile importFile(String filePath);

    public abstract Bitmap getThumbnail(String filePath);
}
