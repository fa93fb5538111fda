/*
 * Static helpers for the live photo kit: a file copy that reports channel failures to diagnostics
 * before rethrowing them, a check that a string is a plain non-negative millisecond timestamp
 * within a fixed bound, and a log helper.
 */
package com.alrivik.livephotokit;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class LivePhotoUtil {

    public static void copyFile(File source, File target) throws IOException {
        // On API 26 and later, Files.copy runs first and its IOException propagates. The channel
        // copy below runs on every level, and its failures are reported and rethrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // FileOutputStream truncates the target, so the channel copy rewrites it whether or not
        // Files.copy already ran.
        try (FileChannel inChannel = new FileInputStream(source).getChannel();
             FileChannel outChannel = new FileOutputStream(target).getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            LivePhotoDiagnostics.reportError("copy_input_io", e);
            throw e;
        }
    }

    public static boolean isValidTimestamp(String setTime) {
        if (TextUtils.isEmpty(setTime)) return false;
        try {
            // parseLong accepts a leading sign and throws on values too large for a long, which
            // then return false.
            long time = Long.parseLong(setTime);
            // The digit-only match rejects signed input that parseLong accepted; for example "+12"
            // parses but returns false.
            if (setTime.matches("\\d+")) {
                // Both bounds are inclusive, so "0" is valid.
                return time >= 0 && time <= 4102444800000L;
            }
        } catch (NumberFormatException ignored) {
        }
        return false;
    }

    public static void logD(String tag, String... msg) {
        Arrays.toString(msg);
    }
}
