package memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the device's and one process's memory figures, in KB. */
public class MemoryInfoProvider {

    /**
     * The device's memory from /proc/meminfo: {total, available}; -1 for a figure that could not
     * be read.
     */
    public long[] getDeviceMemoryInfo() {
        long total = -1;
        long available = -1;
        long free = -1;
        long cached = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    total = parseKb(line);
                } else if (line.startsWith("MemAvailable:")) {
                    available = parseKb(line);
                } else if (line.startsWith("MemFree:")) {
                    free = parseKb(line);
                } else if (line.startsWith("Cached:")) {
                    cached = parseKb(line);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // the figures not read stay -1
        }
        if (available < 0 && free >= 0) {
            available = free + Math.max(0, cached);
        }
        return new long[]{total, available};
    }

    /**
     * The process's memory: {total PSS, dalvik PSS, native PSS}; -1 each when the system gives
     * no figures for it.
     */
    public long[] getProcessMemoryInfo(Context context, int pid) {
        long[] result = new long[]{-1, -1, -1};
        if (context == null) {
            return result;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return result;
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        if (infos != null && infos.length > 0 && infos[0] != null) {
            Debug.MemoryInfo info = infos[0];
            result[0] = info.getTotalPss();
            result[1] = info.dalvikPss;
            result[2] = info.nativePss;
        }
        return result;
    }

    private static long parseKb(String line) {
        String[] parts = line.trim().split("\\s+");
        return parts.length >= 2 ? Long.parseLong(parts[1]) : -1;
    }
}
