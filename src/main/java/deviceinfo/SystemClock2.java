package deviceinfo;

/**
 * The performance level of the device on a 1-based scale: 1 low, 2 middle, 3 high (from the core
 * count, see {@link device.CpuCoreCounter#getDeviceLevel()}).
 */
public final class SystemClock2 {
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MIDDLE = 2;
    public static final int LEVEL_HIGH = 3;

    private SystemClock2() {
    }

    public static int getDeviceLevel() {
        return device.CpuCoreCounter.getDeviceLevel() + LEVEL_LOW;
    }
}
