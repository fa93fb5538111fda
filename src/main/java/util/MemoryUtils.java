package util;

/** The device's memory. */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** The total memory in bytes (see {@link ScreenUtil#getTotalMemory()}, which counts in kilobytes). */
    public static long getTotalMemory() {
        return ScreenUtil.getTotalMemory() * 1024L;
    }
}
