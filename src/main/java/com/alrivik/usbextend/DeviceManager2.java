package com.alrivik.usbextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import usbmodel.DeviceInfo2;
import usbmodel.ExpandFileInfo;
import usbmodel.FileEntry;

/** Reads one attached USB mass-storage device: its files, thumbnails and details. */
public abstract class DeviceManager2 {

    protected final Context context;
    protected final UsbDevice usbDevice;

    /** The files found by the last scan. */
    protected final List<FileEntry> fileList = new ArrayList<>();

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

    /** The entry of the last scan with this file id (the id sent to the page); null if none. */
    protected FileEntry findFileEntry(String fileId) {
        if (fileId == null) {
            return null;
        }
        for (FileEntry entry : fileList) {
            if (entry != null && fileId.equals(entry.getFileId())) {
                return entry;
            }
        }
        return null;
    }

    public abstract DeviceInfo2 getDeviceInfo();

    public abstract ExpandFileInfo getExpandFileInfo(String name);

    public abstract Bitmap getThumbnail(String key);
}
