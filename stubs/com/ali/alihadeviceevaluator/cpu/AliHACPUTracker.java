/*
 * Stand-in for the device evaluator SDK's CPU tracker (com.ali.alihadeviceevaluator.cpu.AliHACPUTracker),
 * which no public registry serves. It measures this process's CPU usage from the process's CPU time
 * against the wall time of all cores: b() takes a sample, a() gives the usage in percent of the
 * last two samples, c(interval) samples on the given handler every interval ms (0 stops).
 */
package com.ali.alihadeviceevaluator.cpu;

import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

public class AliHACPUTracker {

    /** The sampling interval in ms used while the app is in the foreground. */
    public final long R = 1000L;

    private final int pid;
    private final Handler handler;
    private final int cores;

    private long lastCpuTime = -1;
    private long lastWallTime = -1;
    private volatile float usage = -1;
    private long interval;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            b();
            if (interval > 0 && handler != null) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AliHACPUTracker(int pid, Handler handler) {
        this.pid = pid;
        this.handler = handler;
        this.cores = Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /** The CPU usage of the process in percent between the last two samples, -1 before that. */
    public float a() {
        return usage;
    }

    /** Takes a sample. Only the own process can be measured; another pid leaves the usage unknown. */
    public synchronized void b() {
        if (pid != Process.myPid()) {
            return;
        }
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        if (lastWallTime >= 0 && wallTime > lastWallTime) {
            float percent = 100f * (cpuTime - lastCpuTime) / ((wallTime - lastWallTime) * (float) cores);
            usage = Math.max(0f, Math.min(100f, percent));
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
    }

    /** Samples every intervalMs on the handler; 0 or less stops the sampling. */
    public synchronized void c(long intervalMs) {
        interval = intervalMs;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(sampler);
        if (intervalMs > 0) {
            handler.postDelayed(sampler, intervalMs);
        }
    }
}
