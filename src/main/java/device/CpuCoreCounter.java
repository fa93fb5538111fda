package device;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Counts the CPU cores of the device and rates the device by them: the cores are the cpuN
 * entries of /sys/devices/system/cpu (all cores, also those that are switched off now), or the
 * processors the runtime sees when that folder cannot be read.
 */
public final class CpuCoreCounter {

    /** A device with at most four cores. */
    public static final int LEVEL_LOW = 0;
    /** A device with five to seven cores. */
    public static final int LEVEL_MIDDLE = 1;
    /** A device with eight cores or more. */
    public static final int LEVEL_HIGH = 2;

    private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");

    private static volatile int sCoreCount;

    private CpuCoreCounter() {
    }

    /** The number of CPU cores, at least 1; counted once. */
    public static int getCoreCount() {
        int count = sCoreCount;
        if (count > 0) {
            return count;
        }
        count = countCpuEntries();
        if (count <= 0) {
            count = Math.max(1, Runtime.getRuntime().availableProcessors());
        }
        sCoreCount = count;
        return count;
    }

    public static int getCount() {
        return getCoreCount();
    }

    public static int coreCount() {
        return getCoreCount();
    }

    /** {@link #LEVEL_LOW}, {@link #LEVEL_MIDDLE} or {@link #LEVEL_HIGH}, by the number of cores. */
    public static int getDeviceLevel() {
        int cores = getCoreCount();
        if (cores <= 4) {
            return LEVEL_LOW;
        }
        if (cores < 8) {
            return LEVEL_MIDDLE;
        }
        return LEVEL_HIGH;
    }

    public static int getHardwareLevel() {
        return getDeviceLevel();
    }

    public static int getLevel() {
        return getDeviceLevel();
    }

    private static int countCpuEntries() {
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles(
                    file -> CPU_NAME.matcher(file.getName()).matches());
            return files == null ? 0 : files.length;
        } catch (SecurityException e) {
            return 0;
        }
    }
}
