/*
 * Tracing service with three calls: spans with optional parent, attributes and extra text,
 * name/value events, and duration traces. TracerDefaults supplies static helpers that fill in
 * default arguments before forwarding to traceDuration or sendSpan on the service passed in.
 */
package app.service.api;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.service.ServiceHandle;

public interface TracerService extends ServiceHandle {
    void sendSpan(@NotNull java.lang.String name, @NotNull java.lang.String category, @NotNull java.lang.String key, @Nullable java.lang.String parent, @Nullable Map<String, String> attributes, int count, @Nullable java.lang.String extra);

    void trackEvent(@NotNull java.lang.String name, @NotNull java.lang.String  value);

    void traceDuration(@NotNull java.lang.String name, double initialDelayMs, int chunkMs, int maxTraceChunks, int chunkIntervalMs);

    // Default-argument bridges: each set bit in the mask replaces the matching argument with its default.
    final class TracerDefaults {
        /**
         * Bits 2, 4, 8 and 16 cover initialDelayMs, chunkMs, maxTraceChunks and chunkIntervalMs;
         * bit 1 is never checked, so name always passes through. Example: mask 12 (4+8) sets
         * chunkMs to 120000 and maxTraceChunks to 20, keeping the caller's other values. Any
         * non-null marker throws UnsupportedOperationException before anything is sent.
         */
        public static void createTracer(TracerService require, String name, double initialDelayMs, int chunkMs, int maxTraceChunks, int chunkIntervalMs, int paramMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createTracer");
            }
            if ((paramMask & 2) != 0) {
                initialDelayMs = 0.1;
            }

            if ((paramMask & 4) != 0) {
                chunkMs = 120000;
            }

            if ((paramMask & 8) != 0) {
                maxTraceChunks = 20;
            }

            if ((paramMask & 16) != 0) {
                chunkIntervalMs = 300000;
            }

            require.traceDuration(name, initialDelayMs, chunkMs, maxTraceChunks, chunkIntervalMs);
        }

        /**
         * Bits 8, 16, 32 and 64 reset parent, attributes, count and extra; name, category and key
         * are always passed as given. Example: mask 40 (8+32) sends a null parent and a count of
         * 1. A non-null marker throws before sending.
         */
        public static void sendSpan(TracerService require, String name, String category, String key, String parent, Map attributes, int count, String extra, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendSpan");
            } else {
                if ((defaultMask & 8) != 0) {
                    parent = null;
                }

                if ((defaultMask & 16) != 0) {
                    attributes = null;
                }

                if ((defaultMask & 32) != 0) {
                    count = 1;
                }

                if ((defaultMask & 64) != 0) {
                    extra = null;
                }

                require.sendSpan(name, category, key, parent, attributes, count, extra);
            }
        }
    }
}
