/*
 * Process-wide holder of one IoHandler bound to a dedicated "IOThread" HandlerThread, created
 * lazily on the first getInstance call through the holder-class idiom.
 */
package app.io;

import android.os.HandlerThread;

public class IoThreadManager {
    private IoHandler handler;

    private static class InstanceHolder {
        private static final IoThreadManager instance = new IoThreadManager();
    }

    IoThreadManager() {
        HandlerThread handlerThread = new HandlerThread("IOThread");
        // The thread must be started before getLooper, which returns no looper for a thread that
        // is not alive.
        handlerThread.start();
        this.handler = new IoHandler(handlerThread.getLooper());
    }

    public static IoThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    public IoHandler getHandler() {
        return this.handler;
    }
}
