package deviceconfig;

/** What the device can do: the fastest video play speed it keeps up with. */
public final class ColorResources {

    /** The fastest speed of a device with eight cores or more. */
    public static final float MAX_SPEED_HIGH = 3.0f;
    /** The fastest speed of other devices. */
    public static final float MAX_SPEED_DEFAULT = 2.0f;

    private ColorResources() {
    }

    /** The fastest play speed for this device, by its number of CPU cores. */
    public static float getMaxPlaySpeed() {
        return device.CpuCoreCounter.getCoreCount() >= 8 ? MAX_SPEED_HIGH : MAX_SPEED_DEFAULT;
    }
}
