/*
 * Immutable value giving a marker's place along the seek bar as a fraction, with equality by that
 * value.
 */
package com.alrivik.feature.player.ui.seekbarv2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SeekBarMarker {
    private final float positionFraction;

    public SeekBarMarker(float positionFraction) {
        this.positionFraction = positionFraction;
    }

    public final float getPositionFraction() {
        return positionFraction;
    }

    @Override
    public int hashCode() {
        // Hashing the raw float bits matches equals, which uses Float.compare: NaN equals NaN,
        // while 0.0 and -0.0 differ.
        return Float.floatToIntBits(positionFraction);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof SeekBarMarker) {
                return Float.compare(positionFraction, ((SeekBarMarker) other).positionFraction) == 0;
            }
            return false;
        }
        return true;
    }

    @Override
    @NotNull
    public String toString() {
        return "SeekBarMarker(positionFraction=" + positionFraction + ")";
    }

}
