/*
 * Collects log lines in memory and can save the whole buffer to a file through FileUtils2. Each
 * line has a time stamp, then the tag, a colon and the message. The saved file holds the buffer
 * plus a trailing note with the target path.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecorder implements logging.Logger {

    /**
     * Accumulates every line logged through this instance; saveToFile reads it without clearing
     * it.
     */
    private final StringBuilder buffer = new StringBuilder();

    /**
     * Stamps give two-digit month and day, then hours, minutes, seconds and milliseconds, with no
     * year.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss:SSS");

    public static String createLogFilePath(Context context) {
        // The file name is the current epoch millisecond count plus .txt, placed in the app's
        // external cache directory.
        return context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".txt";
    }

    private StringBuilder appendTimestamp() {
        String time = timeFormat.format(new Date(System.currentTimeMillis()));
        // Returns the buffer so each caller can chain the tag and message onto the same line after
        // the space.
        return buffer.append(time).append(" ");
    }

    public boolean saveToFile(final String filePath) {
        String content = buffer + "\nsave log to " + filePath + "\n\n";
        try {
            final File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileUtils2.writeStringToFile(file, content);
            // An empty file after writing counts as failure; the content always includes the save
            // note, so a completed write has a length above zero.
            return file.length() <= 0 ? false : true;

        } catch (Exception e) {
            // Any exception, including an IOException from FileUtils2, becomes a false return
            // instead of propagating.
            return false;
        }
    }

    @Override
    public void d(@NonNull String tag, @NonNull String msg) {
        appendTimestamp().append(tag).append(":").append(msg).append("\n");
    }

    @Override
    public void e(@NonNull String tag, @NonNull String msg) {
        appendTimestamp().append(tag).append(":").append(msg).append("\n");
    }

    @Override
    public void i(@NonNull String tag, @NonNull String msg) {
        appendTimestamp().append(tag).append(":").append(msg).append("\n");
    }

    @Override
    public void w(@NonNull String tag, @NonNull String msg) {
        appendTimestamp().append(tag).append(":").append(msg).append("\n");
    }

    @Override
    public void d(@NonNull String tag, @NonNull String msg, @NonNull Throwable throwable) {
        // The stack trace text follows the message with no separator, and its own line breaks make
        // the entry span several lines.
        appendTimestamp().append(tag).append(":").append(msg).append(Log.getStackTraceString(throwable)).append("\n");
    }

    @Override
    public void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable throwable) {
        appendTimestamp().append(tag).append(":").append(msg).append(Log.getStackTraceString(throwable)).append("\n");
    }

    @Override
    public void w(@NonNull String tag, @NonNull String msg, @NonNull Throwable throwable) {
        appendTimestamp().append(tag).append(":").append(msg).append(Log.getStackTraceString(throwable)).append("\n");
    }
}
