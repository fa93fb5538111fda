package cpu;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import appcontext.AppContextHolder;

/**
 * The processor facts the virtual machine report sends: core count, top frequency, the
 * architecture lines of /proc/cpuinfo, the runtime's architecture and the folder of the app's
 * native libraries.
 */
public final class CpuInfo {

    private CpuInfo() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest cpuinfo_max_freq of all cores in kHz, 0 when none is readable. */
    public static long getMaxFreq() {
        long max = 0;
        for (int i = 0; i < getCoreCount(); i++) {
            String value = readLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Long.parseLong(value.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }

    /** The preferred instruction set, for example "arm64-v8a". */
    public static String getCpuInfoArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static String getCpuInfoArchitecture() {
        return cpuInfo("CPU architecture");
    }

    /** The feature flags (which tell vfp support), or "". */
    public static String getCpuInfoVfp() {
        String features = cpuInfo("Features");
        return features.isEmpty() ? cpuInfo("flags") : features;
    }

    public static String getRuntimeArch() {
        String arch = System.getProperty("os.arch");
        return arch == null ? "" : arch;
    }

    /** The folder name of the installed native libraries, for example "arm64", or "". */
    public static String getNativeLibArch() {
        Context context = AppContextHolder.getContext();
        if (context == null || context.getApplicationInfo().nativeLibraryDir == null) {
            return "";
        }
        return new File(context.getApplicationInfo().nativeLibraryDir).getName();
    }

    private static String cpuInfo(String field) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception ignored) {
            return "";
        }
    }
}
