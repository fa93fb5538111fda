package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the 10 most recent speed samples, dropping the oldest first. A non-positive sample is
 * stored as 4 × 1024 × 1024 = 4194304.
 */
public final class BackupSpeedTracker {
    @NotNull
    private final List<Long> samples = new ArrayList<>();
    private final int maxSamples = 10;
    private final long defaultSpeed = 4 * 1024 * 1024;

    private long lastBytes = -1L;
    private long lastTime = 0L;

    /**
     * Takes the bytes uploaded so far: the speed since the previous call (bytes per second) becomes
     * a sample. The first call, or uploaded bytes that went down, only set the starting point.
     */
    public final void update(long uploadedBytes) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastBytes >= 0 && uploadedBytes >= lastBytes && now > lastTime) {
            addSample((uploadedBytes - lastBytes) * 1000L / (now - lastTime));
        }
        lastBytes = uploadedBytes;
        lastTime = now;
    }

    public final void addSample(long speed) {
        List<Long> list;
        if (speed <= 0) {
            list = samples;
            list.add(defaultSpeed);
        } else {
            list = samples;
            list.add(speed);
        }

        if (list.size() > maxSamples) {
            list.remove(0);
        }

    }

    /**
     * Returns 0 when there are no samples. Otherwise it returns remainingBytes divided by the
     * average sample, with integer division.
     */
    public final long estimateDuration(long remainingBytes) {
        List<Long> list = samples;
        long average;
        if (list.isEmpty()) {
            average = 0L;
        } else {
            int size = list.size();
            long max = -1L;
            long total = 0L;
            long min = -1L;

            for (Long sample : list) {
                long value = sample;
                if (value > max) {
                    max = value;
                }
                if (min < 0L || value < min) {
                    min = value;
                }
                total += value;
            }

            // with enough samples, leave out the fastest and the slowest one
            if (size > 5) {
                // Example: samples 1..6 sum to 21. Dropping 6 and 1 leaves 14, and 14 / 4 = 3
                // after truncation.
                average = (total - (max + min)) / (size - 2);
            } else {
                average = total / size;
            }
        }

        return average <= 0L ? 0L : remainingBytes / average;
    }
}
