/*
 * Immutable value for a span of the seek bar given by start and end fractions, with value equality
 * and a copy helper that replaces either bound.
 */
package com.alrivik.feature.player.ui.seekbarv2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeekBarSegment {
    /**
     * Nothing here orders the two fractions, so start may be greater than end.
     */
    private final float startFraction;
    private final float endFraction;

    public SeekBarSegment(float startFraction, float endFraction) {
        this.startFraction = startFraction;
        this.endFraction = endFraction;
    }

    /**
     * Bit 1 of mask keeps the current start and bit 2 keeps the current end. For example, mask=3
     * copies both, and mask=0 uses both arguments.
     */
    public static SeekBarSegment copy(SeekBarSegment segment, float startFraction, float endFraction, int mask, Object marker) {
        // For segment (0.1, 0.4) with arguments (0.5, 0.9) and mask 1, start is kept and the
        // result is (0.1, 0.9).
        if ((mask & 1) != 0) {
            startFraction = segment.startFraction;
        }

        if ((mask & 2) != 0) {
            endFraction = segment.endFraction;
        }

        return new SeekBarSegment(startFraction, endFraction);
    }

    public final float getEndFraction() {
        return endFraction;
    }

    public final float getStartFraction() {
        return startFraction;
    }

    @Override
    public int hashCode() {
        // Start bits times 31 plus end bits. This agrees with equals, which compares each bound
        // with Float.compare, so NaN bounds count as equal and 0.0 differs from -0.0.
        return Float.floatToIntBits(startFraction) * 31 + Float.floatToIntBits(endFraction);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof SeekBarSegment) {
                SeekBarSegment segment = (SeekBarSegment) other;
                if (Float.compare(startFraction, segment.startFraction) == 0 && Float.compare(endFraction, segment.endFraction) == 0) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    @NotNull
    public String toString() {
        return "SeekBarSegment(startFraction=" + startFraction + ", endFraction=" + endFraction + ")";
    }

}
