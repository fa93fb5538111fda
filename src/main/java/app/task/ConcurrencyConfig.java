package app.task;

import app.device.CpuCoreCounter;

/**
 * Thread limits for task pools on devices with few cores: CPU-bound work leaves one core free
 * (never fewer than one thread), I/O-bound work may wait on the network, so it gets two threads
 * per core.
 */
public final class ConcurrencyConfig {

    private ConcurrencyConfig() {
    }

    /** Threads for CPU-bound work: one fewer than the cores, at least one. */
    public static int getCpuConcurrency() {
        return Math.max(1, CpuCoreCounter.getCoreCount() - 1);
    }

    /** Threads for I/O-bound work: two per core. */
    public static int getIoConcurrency() {
        return CpuCoreCounter.getCoreCount() * 2;
    }
}
