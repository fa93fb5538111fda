package memory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The device's memory state, as the kernel reports it in /proc/meminfo. */
public final class MemoryInfoUtil {

    private MemoryInfoUtil() {
    }

    /**
     * The memory available to new work, in KB (MemAvailable, or MemFree where the kernel has no
     * MemAvailable); 0 when it cannot be read.
     */
    public static int getAvailMemoryKb() {
        long free = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemAvailable:")) {
                    return (int) Math.min(Integer.MAX_VALUE, parseKb(line));
                }
                if (line.startsWith("MemFree:")) {
                    free = parseKb(line);
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        return free < 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, free);
    }

    private static long parseKb(String line) {
        String[] parts = line.trim().split("\\s+");
        return parts.length >= 2 ? Long.parseLong(parts[1]) : 0L;
    }
}
