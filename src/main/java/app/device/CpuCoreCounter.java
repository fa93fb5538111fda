package app.device;

/**
 * The number of CPU cores of the device, read once.
 */
public final class CpuCoreCounter {

    private static volatile int coreCount;

    private CpuCoreCounter() {
    }

    /** The number of processors available to the app (at least 1). */
    public static int getCoreCount() {
        int count = coreCount;
        if (count <= 0) {
            count = Math.max(1, Runtime.getRuntime().availableProcessors());
            coreCount = count;
        }
        return count;
    }
}
