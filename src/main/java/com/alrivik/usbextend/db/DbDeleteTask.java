package com.alrivik.usbextend.db;

import com.alrivik.usbextend.UsbLog;
import com.alrivik.usbextend.UsbThreadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Deletes every file cached for one device and hands the number of rows deleted to the callback
 * on the main thread; a write error hands -1.
 */
public class DbDeleteTask implements Runnable {

    private final String deviceId;
    private final Function1<? super Integer, Unit> callback;

    public DbDeleteTask(String deviceId, Function1<? super Integer, Unit> callback) {
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public void run() {
        int deleted;
        try {
            deleted = UsbFileTable.database().delete(UsbFileTable.TABLE, "device_id = ?", new String[]{deviceId});
        } catch (Exception e) {
            UsbLog.log("DbDeleteTask: " + e.getLocalizedMessage());
            deleted = -1;
        }
        final int result = deleted;
        if (callback != null) {
            UsbThreadManager.runOnMain(() -> callback.invoke(result));
        }
    }
}
