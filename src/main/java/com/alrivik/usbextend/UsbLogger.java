package com.alrivik.usbextend;

/** The USB log of {@link UsbLog} under the name some modules use. */
public final class UsbLogger {

    private UsbLogger() {
    }

    public static void log(String message) {
        UsbLog.log(message);
    }
}
