/*
 * Declares a logging interface with one method per level, each taking a tag, a message and an
 * optional throwable, plus a method that renders a throwable's stack trace as a string. The nested
 * LoggerDefaults class offers static forms of the four level calls. They take an extra mask and
 * marker, strip the throwable when the mask asks, and then call the matching method on the given
 * logger.
 */
package app.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Logger2 {
    /**
     * Must return a non-null string for a non-null throwable.
     */
    @NotNull
    String stackTraceToString(@NotNull Throwable throwable);

    /**
     * The throwable is nullable, so every implementation of the four level methods must handle a
     * null throwable.
     */
    void d(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    void e(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    void i(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    void w(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    // Default-argument helpers: bit 4 of the mask drops the throwable.
    public final class LoggerDefaults {
        /**
         * With a null marker, a mask containing 4 replaces the throwable with null before calling
         * d. Mask 5 clears it and mask 3 keeps it. Any non-null marker throws
         * UnsupportedOperationException and nothing is logged.
         */
        public static void debug(Logger2 logger, String tag, String message, Throwable throwable, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    throwable = null;
                }
                logger.d(tag, message, throwable);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: d");
        }

        /**
         * Same mask and marker rules as debug, delegating to e.
         */
        public static void error(Logger2 logger, String tag, String message, Throwable throwable, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    throwable = null;
                }
                logger.e(tag, message, throwable);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
        }

        /**
         * Same mask and marker rules as debug, delegating to i.
         */
        public static void info(Logger2 logger, String tag, String message, Throwable throwable, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    throwable = null;
                }
                logger.i(tag, message, throwable);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: i");
        }

        /**
         * Same mask and marker rules as debug, delegating to w.
         */
        public static void warn(Logger2 logger, String tag, String message, Throwable throwable, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    throwable = null;
                }
                logger.w(tag, message, throwable);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: w");
        }
    }
}
