package com.alrivik.usbextend.db;

import com.alrivik.usbextend.UsbLog;
import com.alrivik.usbextend.UsbThreadManager;
import com.alrivik.usbextend.model.FileType;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import usbmodel.FileEntry;

/**
 * Reads the files cached for one device, of one type or (type null) of every type, and hands the
 * list to the callback on the main thread; a read error hands an empty list.
 */
public class DbQueryTask implements Runnable {

    private final String deviceId;
    private final FileType fileType;
    private final Function1<? super List<FileEntry>, Unit> callback;

    public DbQueryTask(String deviceId, FileType fileType, Function1<? super List<FileEntry>, Unit> callback) {
        this.deviceId = deviceId;
        this.fileType = fileType;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<FileEntry> result;
        try {
            if (fileType == null) {
                result = UsbFileTable.query(UsbFileTable.database(), "device_id = ?", new String[]{deviceId});
            } else {
                result = UsbFileTable.query(UsbFileTable.database(), "device_id = ? AND file_type = ?",
                        new String[]{deviceId, fileType.name()});
            }
        } catch (Exception e) {
            UsbLog.log("DbQueryTask: " + e.getLocalizedMessage());
            result = Collections.emptyList();
        }
        final List<FileEntry> files = result;
        if (callback != null) {
            UsbThreadManager.runOnMain(() -> callback.invoke(files));
        }
    }
}
