/*
 * Keeps a rolling window of up to ten samples and turns their average into an estimate by dividing
 * a remaining amount by it. addSample stores 4194304 in place of any non-positive sample and
 * evicts the oldest once the window exceeds ten; estimateDuration leaves out the highest and
 * lowest values when more than five samples exist.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SpeedEstimator {
    private final long defaultSample = 4194304;
    @NotNull
    private final List<Long> samples = new ArrayList();
    private final int maxSamples = 10;

    public final void addSample(long sample) {
        List<Long> list = this.samples;
        list.add(sample <= 0 ? Long.valueOf(this.defaultSample) : Long.valueOf(sample));
        if (list.size() > this.maxSamples) {
            // The eleventh add removes index 0, so the window holds the ten newest samples.
            list.remove(0);
        }
    }

    public final long estimateDuration(long remaining) {
        List<Long> list = this.samples;
        long average = 0;
        if (list.isEmpty()) {
            average = 0;
        } else {
            int size = list.size();
            long sum = 0;
            long min = -1;
            long max = -1;
            for (Number number : list) {
                long longValue = number.longValue();
                if (longValue > max) {
                    max = longValue;
                }
                if (min < 0 || longValue < min) {
                    min = longValue;
                }
                sum += longValue;
            }
            // with enough samples, drop the highest and lowest before averaging
            if (size > 5) {
                // Example with samples 1, 2, 3, 4, 5 and 100: (115 - (100 + 1)) / 4 = 3, so the
                // outlier 100 is ignored.
                average = (sum - (max + min)) / (size - 2);
            } else {
                average = sum / size;
            }
        }
        // An empty window gives average 0, which returns 0 here instead of dividing by zero.
        if (average <= 0) {
            return 0;
        }
        return remaining / average;
    }
}
