package app.device2;

import com.uc.util.base.assistant.CrashLogger;

import java.io.BufferedReader;
import java.io.FileReader;

import util.CursorCloser;

public class MemInfo {
    private static long totalMemoryKb = 0;
    private static boolean parsed = false;

    public static long getTotalMemoryKb() {
        String value;
        if (parsed) {
            return totalMemoryKb;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            if (line != null) {
                String[] tokens = line.split("");
                if (tokens != null && tokens.length > 1 && (value = tokens[1]) != null) {
                    totalMemoryKb = Long.parseLong(value.trim());
                }
            }
        } catch (Exception e) {
            CrashLogger.log(e);
        } finally {
            CursorCloser.closeSafely(bufferedReader);
            CursorCloser.closeSafely(fileReader);
        }
        if (totalMemoryKb < 0) {
            totalMemoryKb = 0;
        }
        parsed = true;
        return totalMemoryKb;
    }
}
