package deviceinfo;

/** The number of CPU cores of the device (see {@link device.CpuCoreCounter}). */
public final class CpuCoreCounter {

    private CpuCoreCounter() {
    }

    public static int getCoreCount() {
        return device.CpuCoreCounter.getCoreCount();
    }
}
