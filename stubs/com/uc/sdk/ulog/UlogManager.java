package com.uc.sdk.ulog;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the ULog SDK's manager facade (not served by any registry): whether a file log is
 * installed, the level, and flushing.
 */
public final class UlogManager {
    private static final UlogManager INSTANCE = new UlogManager();

    private UlogManager() {
    }

    public static UlogManager getInstance() {
        return INSTANCE;
    }

    /** Whether a file log manager has been installed. */
    public static boolean isInited() {
        return ULogSetup.isInitialized() || LogManager.isInstalled();
    }

    /** Whether lines are written to the log file. */
    public static boolean isEnabled() {
        return LogManager.isInstalled();
    }

    /** 0 verbose, 1 debug, 2 info, 3 warning, 4 error. */
    public static void setLogLevel(int level) {
        ULogSetup.setLogLevel(level);
    }

    public void flush() {
        LogManager.getInstance().flush();
    }

    /** Adds a text data section to the log file at the path (appended; nothing on failure). */
    public void writeTextData(String text, String filePath) {
        if (text == null || filePath == null) {
            return;
        }
        try (Writer out = new FileWriter(filePath, true)) {
            out.write(text);
        } catch (IOException ignored) {
            // the upload goes on without the section
        }
    }
}
