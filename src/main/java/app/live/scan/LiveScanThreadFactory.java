/*
 * Makes daemon threads, all named "live-file-scan-pool", at priority 10 (Thread.MAX_PRIORITY). As
 * daemon threads, they do not keep the JVM alive.
 */
package app.live.scan;

import java.util.concurrent.ThreadFactory;

public final class LiveScanThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "live-file-scan-pool");
        thread.setDaemon(true);
        thread.setPriority(10);
        return thread;
    }
}
