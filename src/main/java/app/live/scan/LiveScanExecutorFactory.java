/*
 * A Function0 that returns a new four-thread executor for live file scans each time invoke runs.
 */
package app.live.scan;

import app.scheduler.NamedThreadPoolExecutor;

import com.alrivik.util.ScanConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

public final class LiveScanExecutorFactory implements Function0 {
    @Override
    public final Object invoke() {
        // When enabled, returns a NamedThreadPoolExecutor named "live-file-scan" with core and max
        // size 4, a 30-second keep-alive and an unbounded queue. Otherwise returns a fixed pool of
        // 4 threads from LiveScanThreadFactory.
        return ScanConfig.enabled
                ? new NamedThreadPoolExecutor("live-file-scan", 4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue())
                : Executors.newFixedThreadPool(4, new LiveScanThreadFactory());
    }
}
