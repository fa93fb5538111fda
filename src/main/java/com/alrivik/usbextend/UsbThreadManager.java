package com.alrivik.usbextend;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads of the USB features: one worker thread for device and database work, and the main thread. */
public final class UsbThreadManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "usb-worker");
        t.setDaemon(true);
        return t;
    });

    private UsbThreadManager() {
    }

    /** Runs on the USB worker thread, after the work queued before it. */
    public static void runOnWorker(Runnable task) {
        if (task != null) {
            WORKER.execute(task);
        }
    }

    /** Runs on the main thread: at once when called there, else posted. */
    public static void runOnMain(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Posts to the main thread, after what is already queued there. */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }
}
