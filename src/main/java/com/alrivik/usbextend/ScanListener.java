package com.alrivik.usbextend;

import java.util.List;

import usbdata.ScannedFile;
import usbdata.UsbDeviceInfo;
import usbmodel.DeviceInfo2;
import usbmodel.FileEntry;

/**
 * Hears the progress of a scan of a USB storage device. MTP devices report {@link ScannedFile}s,
 * mass-storage devices report {@link FileEntry}s; a listener overrides the events it needs.
 */
public interface ScanListener {

    // ---- MTP scans ----

    default void onScanStarted(UsbDeviceInfo deviceInfo) {
    }

    default void onFileFound(ScannedFile file) {
    }

    default void onScanFinished(List<ScannedFile> files) {
    }

    // ---- mass-storage scans ----

    default void onStart(DeviceInfo2 deviceInfo) {
    }

    default void onFileFound(FileEntry entry) {
    }

    default void onFinish(List<FileEntry> entries) {
    }
}
