package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** A rough measure of the device's processing power. */
public final class CpuUtils {

    private static int cachedScore = -1;

    private CpuUtils() {
    }

    /**
     * The number of cores times the highest core frequency in hundreds of MHz (e.g. 8 cores at
     * 2.4 GHz give 192). Without frequency data, the cores times 10.
     */
    public static synchronized int getCpuScore() {
        if (cachedScore >= 0) {
            return cachedScore;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long maxKhz = 0;
        for (int i = 0; i < cores; i++) {
            maxKhz = Math.max(maxKhz, readLong("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
        }
        cachedScore = maxKhz > 0 ? (int) (cores * (maxKhz / 100_000L)) : cores * 10;
        return cachedScore;
    }

    private static long readLong(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
